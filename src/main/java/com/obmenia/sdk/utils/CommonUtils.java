/*
 * Reads the app's own manifest meta-data, fetched fresh on each call, as an int, a string or a
 * boolean. The agent and site ids are kept in SPUtils after they are first read, so later calls
 * use the kept copies.
 */
package com.obmenia.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Manifest meta-data readers and device helpers.
 */
public class CommonUtils {
    static final String AGENT_ID = "BUER_AGENT_ID";
    static final String SITE_ID = "BUER_SITE_ID";

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or one not yet connected, gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 0 when absent or not an integer. */
    public static int getIntFromMetaData(Context context, String key) {
        Object value = getMetaData(context, key);
        // Android stores a numeric meta-data value as an Integer, so a value like 5 gives 5, while
        // text or a boolean gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** Numbers and booleans come back as their text; null when absent. */
    public static String getStringFromMetaData(Context context, String key) {
        Object value = getMetaData(context, key);
        // For example, a value of 123 is stored as an Integer and comes back as "123".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBooleanFromMetaData(Context context, String key) {
        Object value = getMetaData(context, key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** The device id kept by MDIDHelper. */
    public static String getDeviceParams(Context context) {
        // The context is not used.
        return MDIDHelper.instance.getDeviceId();
    }

    public static String getAgentId(Context context) {
        return getKeptId(context, AGENT_ID);
    }

    public static String getSiteId(Context context) {
        return getKeptId(context, SITE_ID);
    }

    /** The methods the channel supports, comma separated; "" when absent. */
    public static String getControlType(Context context) {
        String type = getStringFromMetaData(context, "BUER_CONTROL_TYPE");
        return type == null ? "" : type;
    }

    /** The id kept locally, else the meta-data value, which is then kept. */
    private static String getKeptId(Context context, String key) {
        // The default "" makes the stored value a String; a missing or empty entry falls through
        // to the meta-data.
        String id = (String) SPUtils.get(context, key, "");
        if (TextUtils.isEmpty(id)) {
            id = getStringFromMetaData(context, key);
            // Only a present meta-data value is stored, so with neither source this returns null
            // and stores nothing. Once a value is stored, a changed manifest value is ignored
            // until AdDataCleaner removes the key.
            if (id != null) {
                SPUtils.put(context, key, id);
            }
        }
        return id;
    }

    private static Object getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
