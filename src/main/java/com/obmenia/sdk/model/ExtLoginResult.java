/*
 * Reply to the platform's do= requests; BindingPhoneDialog treats ret 0 as accepted and shows msg
 * otherwise.
 */
package com.obmenia.sdk.model;

public class ExtLoginResult {
    private int ret;
    private String msg;
    private SDKUser info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public SDKUser getInfo() {
        return info;
    }
}
