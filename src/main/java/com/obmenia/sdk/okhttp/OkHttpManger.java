/*
 * Holds a lazily created singleton that owns preconfigured OkHttpClient instances, kept in a map
 * by client-type name, and builds form requests for them. The constructor registers one client
 * under HttpConfig.DEFAULT_CLIENT_TYPE with 10-second timeouts, a connection pool and the TLS
 * settings from SslUtils. Each request builds its headers from the shared builder returned by
 * getHeaders and records its method in the static HttpConfig.requestMethod. It then either
 * enqueues the call with the caller's Callback or runs it on the calling thread and returns the
 * body text.
 */
package com.obmenia.sdk.okhttp;

import android.os.Build;
import android.webkit.WebSettings;

import com.obmenia.sdk.net.status.BaseInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp的网络请求功能组件封装类
 */

public class OkHttpManger
{

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static OkHttpManger instance;
    private String emptyString = "";

    /**
     * Values are in milliseconds and are read only by the constructor, so changing them afterwards
     * does not affect clients already built.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int writeTimeout = 10000;
    private RequestBody requestBody;

    // 管理不同的OkHttpClient
    private Map<String, OkHttpClient> clients;

    /**
     * Created once by getHeaders and then shared; each request calls build() to take its own
     * immutable Headers.
     */
    private Headers.Builder headersBuilder;

    /**
     * 配置并创建默认的OkHttpClient
     */
    public OkHttpManger()
    {
        // Only the default entry is put into this map, so any other clientType gives null from
        // clients.get.
        clients = new HashMap<String, OkHttpClient>();

        SslUtils.SslParams sslParams = SslUtils.createSslParams();
        // ConnectionPool(10, 10, SECONDS) keeps at most 10 idle connections, each for up to 10
        // seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .hostnameVerifier(SslUtils.createHostnameVerifier())
                .followRedirects(true);

        // createSslParams returns null on failure, and the client then keeps OkHttp's default
        // socket factory.
        if (sslParams != null)
        {
            builder.sslSocketFactory(sslParams.socketFactory, sslParams.trustManager);
        }

        OkHttpClient client = builder.build();
        // Allows 8 concurrent calls per host instead of the dispatcher's default of 5.
        client.dispatcher().setMaxRequestsPerHost(8);

        clients.put(HttpConfig.DEFAULT_CLIENT_TYPE, client);
    }

    /**
     * 配置请求头
     * @return
     */
    public Headers.Builder getHeaders()
    {
        // The builder is created on the first call and reused, so any header a caller adds to the
        // returned builder applies to every later request.
        if (headersBuilder != null)
        {
            return headersBuilder;
        }
        else
        {
            headersBuilder = new Headers.Builder()
                    .add("Accept-Charset", HttpConfig.DEFAULT_HEADER_VALUE)
                    .add("Accept-Encoding", HttpConfig.DEFAULT_HEADER_VALUE)
                    .add("Accept", HttpConfig.DEFAULT_HEADER_VALUE)
                    .add("Content-Type", HttpConfig.DEFAULT_HEADER_VALUE)
                    .add("Cache-Control", "no-cache")
                    .add("Pragma", "no-cache");
            // getDefaultUserAgent needs API 17 and reads BaseInfo.gContext, which must be set
            // before the first call; older devices get a fixed agent string with the same suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                headersBuilder.add("User-Agent",
                        WebSettings.getDefaultUserAgent(BaseInfo.gContext)+"; JXTW");
            }
            else
            {
                headersBuilder.add("User-Agent", "Mozilla/5.0 (Linux; U; " +
                        "Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) " +
                        "AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
            }

            return headersBuilder;
        }
    }

    /**
     * 样板代码，返回一个单例，以保证网络请求管理类的唯一性
     * @return
     */
    public static OkHttpManger getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from building two managers.
        if (instance == null)
        {
            synchronized (OkHttpManger.class)
            {
                if (instance == null)
                {
                    instance = new OkHttpManger();
                }
            }
        }

        return instance;
    }

    /**
     * 异步请求
     * @param url
     * @param postParams
     * @param clientType
     * @param requestMethod
     * @param callback
     */
    public void postAsynBackString(String url, int requestMethod, String clientType,
                                   String postParams, Callback callback)
    {
        // The URL set here is replaced for GET requests below.
        final Request.Builder requestBuilder = new Request.Builder().url(url);
        Headers headers = getHeaders().build();
        requestBuilder.headers(headers);
        // Any requestMethod other than METHOD_POST is sent as GET, with postParams used as the
        // query string.
        if (requestMethod == HttpConfig.METHOD_POST)
        {
            // This static field is shared by all requests and holds the method of whichever
            // request was built last.
            HttpConfig.requestMethod = "POST";

            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            // postParams is sent unchanged as the form body, so it must already be encoded, for
            // example a=1&b=2.
            RequestBody requestBody = RequestBody.create(mediaType, postParams);

            if (null != requestBody)
            {
                requestBuilder.post(requestBody);
            }
        }
        else
        {
            HttpConfig.requestMethod = "GET";
            // For example, url .../path with postParams a=1&b=2 becomes .../path?a=1&b=2.
            String requestUrl = String.format("%s?%s", url, postParams);
            requestBuilder.url(requestUrl);
        }

        Request request = requestBuilder.build();
        OkHttpClient client = clients.get(clientType);
        // enqueue returns at once, and the callback later runs on an OkHttp thread; the callback
        // classes then hand the result to the UI thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 同步请求
     * @param url
     * @param clientType
     * @param postParams
     * @return
     */
    public String postSynBackString(String url, String clientType, String postParams)
    {
        // Returned unchanged when execute or the body read throws an IOException, so callers
        // cannot tell a failure from an empty body.
        String backJson = emptyString;
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Headers headers = getHeaders().build();
        requestBuilder.headers(headers);
        HttpConfig.requestMethod = "POST";

        Request request = requestBuilder
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postParams))
                .build();

        if (null != requestBody)
        {
            requestBuilder.method(HttpConfig.requestMethod, requestBody);
        }

        OkHttpClient client = clients.get(clientType);
        Call call = client.newCall(request);
        try
        {
            // Blocks the calling thread until the response arrives; Android rejects this kind of
            // network call on the main thread.
            Response response = call.execute();
            // The body is read whatever the status code, so an error response's text is returned
            // the same way as data.
            backJson = response.body().string();

            return backJson;
        }
        catch (IOException e)
        {
        }

        return backJson;
    }

}
