/*
 * Builds each server URL by appending a fixed path to the BUER_BASE_URL SDK param with no
 * separator, so that value must end with a slash.
 */
package com.obmenia.sdk.net.service;

import com.obmenia.BeSdk;

/**
 * Platform server URLs, all under BUER_BASE_URL from developer_config.properties.
 */
public class BaseService {

    public static String getBASE_URL() {
        return url("sdk/api");
    }

    public static String getURL_LOGIN() {
        return url("sdk/login");
    }

    public static String getPAY_URL() {
        return url("sdk/pay");
    }

    private static String url(String path) {
        return BeSdk.getInstance().getSDKParams().getString("BUER_BASE_URL") + path;
    }
}
