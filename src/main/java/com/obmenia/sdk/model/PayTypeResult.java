/*
 * Holds the pay platform name under info; info is null when the reply has none.
 */
package com.obmenia.sdk.model;

public class PayTypeResult {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
