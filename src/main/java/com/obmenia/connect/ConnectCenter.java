/*
 * Connects the game-facing BeApi to everything behind it. init wires up ControlCenter, BeSdk, the
 * listeners, the optional plugins and the pay retry thread. User actions go to UserPlugin, role
 * data and orders are posted to the platform server through HttpUtils, and each lifecycle event is
 * handed to BeSdk. It is a lazily created singleton and shares state through BaseInfo, which keeps
 * the login session and the pending PayParams. init must come first, and a login must succeed
 * before pay can place an order.
 */
package com.obmenia.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.SdkEventListener;
import com.obmenia.UserExtraData;
import com.obmenia.logreport.LogReport;
import com.obmenia.plugin.AnalyticsPlugin;
import com.obmenia.plugin.DownloadPlugin;
import com.obmenia.plugin.PushPlugin;
import com.obmenia.plugin.SharePlugin;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.ControlCenter;
import com.obmenia.sdk.floatView.FloatViewManager;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.service.PayQueryRetryThread;
import com.obmenia.sdk.utils.HttpUtils;

import org.json.JSONException;

/**
 * The hub behind BeApi: the channel's plugins, the platform server and the activity lifecycle.
 */
public class ConnectCenter {
    private static ConnectCenter instance;
    /**
     * There is one retry thread per ConnectCenter; init starts it and schedulePayQuery queues work
     * on it.
     */
    private final PayQueryRetryThread payQueryThread = new PayQueryRetryThread("PayQueryRetryThread");

    /**
     * Registered before the game's listener: after any login it records the session, so
     * ControlCenter.getUid and getAccount answer the user, and resumes the float view.
     */
    private final SdkEventListener sessionListener = new SdkEventListener() {
        @Override
        public void onSdkResult(int action, String result) {
        }

        @Override
        public void onLoginSuccess(SDKUser user, boolean isShowPro) {
            // Copies the uid, name, fcm and bind-phone values from the SDKUser into a
            // LoginReturn.Info, which is the shape recordLogin stores.
            LoginReturn.Info info = new LoginReturn.Info();
            info.setUid(user.getUserID());
            info.setUname(user.getUsername());
            info.setFcm(user.getFcm());
            info.setBindPhone(user.getBindPhone());
            LoginReturn session = new LoginReturn();
            session.setInfo(info);
            session.setSessionId(user.getSessionId());
            LogReport.getInstance().recordLogin(session);
            // The float view is resumed on every successful login, after the session has been
            // stored.
            FloatViewManager.getInstance().resume();
        }
    };

    private ConnectCenter() {
    }

    public static ConnectCenter getInstance() {
        if (instance == null) {
            instance = new ConnectCenter();
        }
        return instance;
    }

    /**
     * True on the platform's own channel ("1").
     */
    public static boolean isOnline() {
        // A null channel compares as not equal, so isOnline is false when no channel is known.
        return "1".equals(BeApi.getChannel());
    }

    /**
     * Listeners are registered before the channel inits, so the game hears its result (1).
     */
    public void init(Activity activity, Bundle savedInstanceState, SDKCallBack listener) {
        // ControlCenter is initialised with the activity before any channel code below runs.
        ControlCenter.getInstance().init(activity);
        BeSdk.getInstance().setContext(activity);
        // The session listener is registered ahead of the game's, because GameActivity's
        // onLoginSuccess reads getUid, and getUid answers from the session this listener records.
        BeSdk.getInstance().setSDKListener(sessionListener);
        BeSdk.getInstance().setSDKListener(listener);
        BeSdk.getInstance().initThird(activity);
        PushPlugin.getInstance().init();
        SharePlugin.getInstance().init();
        AnalyticsPlugin.getInstance().init();
        DownloadPlugin.getInstance().init();
        // Started before the channel's onCreate and before any pay, so schedulePayQuery has a
        // running thread to hand queries to.
        payQueryThread.start();
        BeSdk.getInstance().onCreate(activity, savedInstanceState);
    }

    public void login(Activity activity) {
        // Login, logout, exit and game center pass straight to UserPlugin; none of them uses the
        // activity argument.
        UserPlugin.getInstance().login();
    }

    public void logout(Activity activity) {
        UserPlugin.getInstance().logout();
    }

    public void exit(Activity activity) {
        UserPlugin.getInstance().exit();
    }

    public void startGameCenter() {
        UserPlugin.getInstance().startGameCenter(null);
    }

    /**
     * Posts the role to the platform server (do=role).
     */
    public void submitExtraData(UserExtraData ued) {
        // The reply is only logged: the game gets no callback for role data, and the guild fields
        // are not sent.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("role")
                .addParams("data_type", String.valueOf(ued.getDataType()))
                .addParams("role_id", ued.getRoleID())
                .addParams("role_name", ued.getRoleName())
                .addParams("role_level", ued.getRoleLevel())
                .addParams("server_id", ued.getServerID())
                .addParams("server_name", ued.getServerName())
                .build()
                .execute(new CallBackAdapter<Object>(Object.class) {
                    @Override
                    protected void onNext(Object result) {
                        Log.i("submitExtraData result: " + result);
                    }
                });
    }

    /**
     * Without a user, starts login instead. Otherwise posts the order (do=order), sets the
     * platform's order id on the params, keeps them for PayDialog and requests the pay type.
     */
    public void pay(final Activity activity, final PayParams params) {
        SDKUser user = BeSdk.getInstance().getUser();
        // With no user, pay starts a login and drops this order; the game must call pay again once
        // login has succeeded.
        if (user == null) {
            login(activity);
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("order")
                .addParams("price", String.valueOf(params.getPrice()))
                .addParams("orderID", params.getOrderID())
                .addParams("uname", user.getUsername())
                .addParams("role_id", params.getRoleId())
                .addParams("role_name", params.getRoleName())
                .addParams("server_name", params.getServerName())
                .isShowprogressDia(activity, true, "正在下单")
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onNext(PayOrderResult result) {
                        // Like requestPay, a reply without info does nothing more.
                        if (result.getInfo() == null) {
                            Log.e("order result info is null");
                            return;
                        }
                        // This changes the game's own PayParams object: after the reply, an
                        // orderID such as "game-order-1" is replaced by the id the server
                        // returned.
                        params.setOrderID(result.getInfo().getOrderId());
                        // The params are kept in a global, so a later pay replaces the pending
                        // params of an earlier one.
                        BaseInfo.gPayParams = params;
                        ControlCenter.getInstance().requestPay(activity, params, result);
                    }
                });
    }

    /**
     * Queries an unpaid order on the retry thread after PayQueryRetryThread.RETRY_DELAY_MS.
     */
    public void schedulePayQuery(PayParams params, String paymentChannel) {
        try {
            // The retry payload is the params' JSON plus paymentChannel, so the query carries
            // every field the order had.
            String payJson = params.toJson().put("paymentChannel", paymentChannel).toString();
            // The query key comes from the order id, so the same id string gives the same hashCode
            // and therefore the same key.
            payQueryThread.scheduleQuery(params.getOrderID().hashCode(), payJson, PayQueryRetryThread.RETRY_DELAY_MS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the lifecycle methods below only hand the event to BeSdk; none of them touches the
     * plugins or the server directly.
     */
    public void onStart(Activity activity) {
        BeSdk.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        BeSdk.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        BeSdk.getInstance().onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        BeSdk.getInstance().onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        BeSdk.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        BeSdk.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        BeSdk.getInstance().onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BeSdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        BeSdk.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        BeSdk.getInstance().onWindowFocusChanged(hasFocus);
    }
}
