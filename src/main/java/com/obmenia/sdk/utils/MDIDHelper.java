/*
 * init loads the id kept through SPUtils under buer_device_id, reading a missing key as the ""
 * default, and only when that comes back empty makes a random UUID string and writes it back.
 * getDeviceId just returns the field, so after init every caller gets the same string.
 */
package com.obmenia.sdk.utils;

import android.app.Application;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Keeps one device id for this install, made on the first launch.
 */
public class MDIDHelper {
    public static final MDIDHelper instance = new MDIDHelper();
    private static final String KEY = "buer_device_id";
    private String deviceId;

    private MDIDHelper() {
    }

    public void init(Application application) {
        deviceId = (String) SPUtils.get(application, KEY, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.put(application, KEY, deviceId);
        }
    }

    /** Null before init. */
    public String getDeviceId() {
        return deviceId;
    }
}
