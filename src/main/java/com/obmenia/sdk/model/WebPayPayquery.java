/*
 * Pay reply whose info.success text PayDialog compares with "1" to decide whether the order is
 * paid.
 */
package com.obmenia.sdk.model;

public class WebPayPayquery {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
