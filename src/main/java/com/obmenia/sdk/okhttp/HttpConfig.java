/*
 * Constants HttpUtils passes to OkHttpManger for every request: the post method code and the
 * default client type.
 */
package com.obmenia.sdk.okhttp;

public class HttpConfig {
    public static final String DEFAULT_CLIENT_TYPE = "default";
    public static final String DEFAULT_HEADER_VALUE = "*/*";
    public static final int METHOD_POST = 1;
    public static String requestMethod = "POST";
}
