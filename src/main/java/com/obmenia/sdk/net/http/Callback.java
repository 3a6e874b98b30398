/*
 * Turns a raw reply from HttpUtils into one of two outcomes. deliver parses the body with one
 * shared Gson and calls onNext, or routes a parse failure into fail, which always calls
 * onErrorData and then onError with the same code and message.
 */
package com.obmenia.sdk.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Hears one HttpUtils request on the main thread: the reply body read with Gson into T goes to
 * onNext whatever its ret; a failed request goes to onErrorData then onError.
 */
public abstract class Callback<T> {
    /** The request failed on the network, or the server answered an HTTP status other than 200. */
    public static final int NETWORK_ERROR = -1;
    /** The reply body could not be read into T. */
    public static final int PARSE_ERROR = -2;
    /**
     * Shared by all callbacks, since a Gson instance can be reused across parses.
     */
    private static final Gson GSON = new Gson();
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    /** Called by HttpUtils with the reply body. */
    public void deliver(String body, String url, String params, String requestId) {
        T t = null;
        try {
            // An empty or null body makes Gson return null, and malformed JSON throws; both end up
            // as PARSE_ERROR below.
            t = GSON.fromJson(body, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        if (t == null) {
            fail(PARSE_ERROR, "数据解析异常", url, params, requestId);
        } else {
            onNext(t);
        }
    }

    /** Called by HttpUtils when the request failed. */
    public void fail(int code, String msg, String url, String params, String requestId) {
        onErrorData(code, msg, url, params);
        onError(code, msg, requestId);
    }

    public abstract void onErrorData(int errorCode, String errorMessage, String url, String mParameters);

    protected abstract void onNext(T t);

    protected abstract void onError(int code, String errorMsg, String requestId);
}
