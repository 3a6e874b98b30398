/*
 * Base for the SDK's request callbacks. Failures are logged, and onError also toasts the message
 * on BaseInfo.gContext, so subclasses need only write onNext unless they override onError.
 */
package com.obmenia.sdk.net.http;

import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * Callback whose error methods log, and show the error to the player.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    public void onErrorData(int errorCode, String errorMessage, String url, String mParameters) {
        Log.e("request failed [" + errorCode + "] " + url + " : " + errorMessage);
    }

    @Override
    protected void onError(int code, String errorMsg, String requestId) {
        // Subclasses that override onError without calling super lose both this log line and the
        // toast.
        Log.e("onError [" + code + "] " + errorMsg + " requestId : " + requestId);
        ToastUtils.toastShow(BaseInfo.gContext, errorMsg);
    }
}
