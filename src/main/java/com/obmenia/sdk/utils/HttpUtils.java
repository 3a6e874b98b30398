/*
 * Chains one request together. A Builder starts from a server URL and collects form fields in
 * insertion order; build() adds the shared fields and encodes the body, and execute() may show a
 * loading dialog before posting through OkHttpManger. The reply comes back through an
 * activity-bound or handler-bound OkHttp callback, which takes the dialog down and hands the body
 * or the error to the caller's Callback.
 */
package com.obmenia.sdk.utils;

import android.app.Activity;

import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.okhttp.ActivityStringCallback;
import com.obmenia.sdk.okhttp.HandlerStringCallback;
import com.obmenia.sdk.okhttp.HttpConfig;
import com.obmenia.sdk.okhttp.OkHttpManger;
import com.obmenia.sdk.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds a form-encoded POST to the platform server and delivers its reply to a Callback on the
 * main thread. Every request also sends game_id, channel_id and a new request_id.
 */
public class HttpUtils {
    private static HttpUtils instance;

    /**
     * Created lazily on first use; the instance holds no request state, and each call returns a
     * fresh Builder.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /** The caller sets the URL with url(). */
    public Builder post() {
        return new Builder(null);
    }

    public Builder postBASE_URL() {
        return new Builder(BaseService.getBASE_URL());
    }

    public Builder postPay_URL() {
        return new Builder(BaseService.getPAY_URL());
    }

    public static class Builder {
        private String url;
        /**
         * LinkedHashMap keeps fields in the order they were added; adding a key again replaces its
         * value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private Activity activity;
        private boolean show;
        private String msg;
        /**
         * Set by build() and sent with the body, then passed to the callback so a failure can be
         * matched to its request.
         */
        private String requestId;
        private String body;

        private Builder(String url) {
            this.url = url;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addDo(String value) {
            return addParams("do", value);
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        /** With an activity the reply is delivered through it; show puts up the loading dialog on it. */
        public Builder isShowprogressDia(Activity activity, boolean show, String msg) {
            this.activity = activity;
            this.show = show;
            this.msg = msg;
            return this;
        }

        /** Adds the common params and encodes the form body. */
        public Builder build() {
            // A new random id per build() call. execute() sends the body made here, so build()
            // must run before it.
            requestId = UUID.randomUUID().toString();
            // Added after the caller's fields, so these values replace any the caller set under
            // the same names.
            addParams("game_id", BaseInfo.gAppId);
            addParams("channel_id", BaseInfo.gChannelId);
            addParams("request_id", requestId);
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // A null value, such as an unset gAppId, is sent as an empty field rather than
                    // skipped.
                    String value = e.getValue() == null ? "" : e.getValue();
                    // URLEncoder writes form encoding, so for example uname "a b" becomes
                    // uname=a+b and fields join as do=bindPhone&uname=a+b. UTF-8 is always
                    // supported, so the catch below does not run in practice.
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            body = sb.toString();
            return this;
        }

        public void execute(final Callback<?> callback) {
            // The dialog goes up before the request starts, so it covers the whole wait.
            if (show && activity != null) {
                LoadingDialog.showDialogForLoading(activity, msg);
            }
            okhttp3.Callback cb;
            if (activity != null) {
                cb = new ActivityStringCallback(activity) {
                    @Override
                    public void onSuccess(String postBack) {
                        success(callback, postBack);
                    }

                    @Override
                    public void onError(Exception exception) {
                        failure(callback, exception);
                    }
                };
            } else {
                cb = new HandlerStringCallback() {
                    @Override
                    public void onSuccess(String postBack) {
                        success(callback, postBack);
                    }

                    @Override
                    public void onError(Exception exception) {
                        failure(callback, exception);
                    }
                };
            }
            OkHttpManger.getInstance().postAsynBackString(url, HttpConfig.METHOD_POST,
                    HttpConfig.DEFAULT_CLIENT_TYPE, body, cb);
        }

        private void success(Callback<?> callback, String postBack) {
            // The loading dialog comes down before the callback runs, so it is gone whatever the
            // callback then does, even if it throws.
            cancelDialog();
            callback.deliver(postBack, url, body, requestId);
        }

        private void failure(Callback<?> callback, Exception e) {
            cancelDialog();
            // Every transport failure is reported as NETWORK_ERROR; an exception without a message
            // gets a fixed fallback text.
            String error = e.getMessage() == null ? "网络异常" : e.getMessage();
            callback.fail(Callback.NETWORK_ERROR, error, url, body, requestId);
        }

        /** Only a request that put up the loading dialog takes it down. */
        private void cancelDialog() {
            // LoadingDialog's cancel takes no argument, so an unguarded call could close a dialog
            // that another request put up.
            if (show && activity != null) {
                LoadingDialog.cancelDialogForLoading();
            }
        }
    }
}
