/*
 * recordLogin writes the session into BaseInfo.gSessionObj, where reportLogin and ControlCenter
 * read it. Each report method starts from event, appends its own fields and passes the builder to
 * send. Nothing is returned, so the caller learns nothing of the outcome.
 */
package com.obmenia.logreport;

import android.app.Activity;
import android.app.Application;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.HttpUtils;

/**
 * Keeps the login session and reports events to the platform server: each report is one post
 * with do=log and an event param.
 */
public class LogReport {
    /**
     * Created lazily by getInstance and never reset, so the one instance lasts for the process.
     */
    private static LogReport instance;

    private LogReport() {
    }

    public static LogReport getInstance() {
        if (instance == null) {
            instance = new LogReport();
        }
        return instance;
    }

    /**
     * Nothing to prepare: every report is a post of its own.
     */
    public void init(Application application) {
        Log.i("LogReport init");
    }

    /**
     * Keeps the session that ControlCenter.getUid and getAccount read.
     */
    public void recordLogin(LoginReturn loginReturn) {
        BaseInfo.gSessionObj = loginReturn;
    }

    /**
     * Reports the session recorded last; activity may be null.
     */
    public void reportLogin(Activity activity) {
        // Reads the session that recordLogin stored, so a login must have been recorded first; the
        // activity argument is not used.
        LoginReturn.Info info = BaseInfo.gSessionObj.getInfo();
        send(event("login").addParams("uid", info.getUid()).addParams("uname", info.getUname()));
    }

    public void reportExtraData(Activity activity, UserExtraData ued) {
        // Sends the type, role id, level and server id only; unlike
        // ConnectCenter.submitExtraData's post, it includes no names.
        send(event("role").addParams("data_type", String.valueOf(ued.getDataType()))
                .addParams("role_id", ued.getRoleID())
                .addParams("role_level", ued.getRoleLevel())
                .addParams("server_id", ued.getServerID()));
    }

    public void reportError(int type, String msg, String url, String params) {
        send(event("error").addParams("type", String.valueOf(type)).addParams("msg", msg)
                .addParams("url", url).addParams("params", params));
    }

    public void reportPayResult(PayParams params, String channel, boolean success) {
        send(event("pay").addParams("order_id", params.getOrderID())
                .addParams("price", String.valueOf(params.getPrice()))
                .addParams("channel", channel)
                .addParams("success", success ? "1" : "0"));
    }

    private HttpUtils.Builder event(String event) {
        return HttpUtils.getInstance().postBASE_URL().addDo("log").addParams("event", event);
    }

    /**
     * A failed report is only logged, never shown to the player.
     */
    private void send(HttpUtils.Builder builder) {
        builder.build().execute(new Callback<Object>(Object.class) {
            @Override
            public void onErrorData(int errorCode, String errorMessage, String url, String mParameters) {
                Log.e("log report fail: " + errorMessage);
            }

            @Override
            protected void onNext(Object result) {
            }

            @Override
            protected void onError(int code, String errorMsg, String requestId) {
            }
        });
    }
}
