/*
 * Plain holder for the logged-in user's id, name, fcm and bindPhone text, plus a token.
 */
package com.obmenia.sdk.model;

/**
 * The logged-in user; the token is the platform session id.
 */
public class SDKUser {
    private String userID;
    private String username;
    private String fcm;
    private String bindPhone;
    private String token;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * The token has no getter of its own; getSessionId below returns it, so setToken and
     * getSessionId write and read the same field.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionId() {
        return token;
    }
}
