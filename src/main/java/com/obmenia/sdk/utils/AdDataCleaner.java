/*
 * Each method deletes one SPUtils key; CommonUtils.getKeptId then finds it empty on its next call,
 * rereads the meta-data and stores it again.
 */
package com.obmenia.sdk.utils;

import android.content.Context;

/**
 * Clears the locally kept site and agent ids, so the manifest meta-data values apply again.
 */
public class AdDataCleaner {

    public static void clearAdSlots(Context context) {
        SPUtils.remove(context, CommonUtils.SITE_ID);
    }

    public static void clearChannels(Context context) {
        SPUtils.remove(context, CommonUtils.AGENT_ID);
    }
}
