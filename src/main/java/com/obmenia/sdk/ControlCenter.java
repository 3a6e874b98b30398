/*
 * Internal helper behind BeApi, held as a lazily created single instance. It fills BaseInfo's
 * shared static fields from manifest metadata, applies orientation settings to the stored Activity
 * and asks the server for the payment platform before payment. It also exposes account and uid
 * values from the session and shows the phone-binding and authentication dialogs. init writes the
 * context, IDs, key and channel that setScreenOrientation and requestPay later read, so it should
 * run first.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.connect.ConnectCenter;
import com.obmenia.logreport.LogReport;
import com.obmenia.plugin.PayPlugin;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.AuthenticationNoticeDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.dialog.PayDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.model.PayTypeResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.HttpUtils;

public class ControlCenter {
    private static final String TAG = "TwControlCenter";
    private Activity activity;
    private boolean enabled = true;
    private static ControlCenter instance;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * Returns the session's user name, or an empty string when there is no session or reading it
     * throws; any exception is logged and swallowed.
     */
    public String getAccount(Context ctx) {
        try {
            if (BaseInfo.gSessionObj != null) {
                return BaseInfo.gSessionObj.getInfo().getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getAccount:LoginReturn is null");
        }
        return "";
    }

    /**
     * Asks the server which payment platform to use for this order. When offline and the platform
     * is not "1", payment goes to PayPlugin. Otherwise PayDialog is shown with the discount taken
     * from orderResult. A logged-in user is required, because the user name is read before the request is
     * built.
     */
    public void requestPay(final Activity activity, final PayParams payParams, final PayOrderResult orderResult) {
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_LOGIN())
                .addDo("pay")
                .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                .addParams("platform", BaseInfo.gChannelId)
                .isShowprogressDia(activity, true, "下单成功，正在启动支付")
                .build()
                .execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {

                    @Override
                    protected void onNext(PayTypeResult result) {
                        // A response without info does nothing: no payment UI appears and no error
                        // is reported.
                        if (result.getInfo()!=null) {
                            Log.i("PayType result: " + result.getInfo().getPlatform());
                            // Example: offline with platform "2" goes to PayPlugin, while platform
                            // "1", or any platform while online, opens PayDialog.
                            if (!ConnectCenter.isOnline() && !result.getInfo().getPlatform().equals("1")) {
                                PayPlugin.getInstance().pay(payParams);
                            } else {
                                PayDialog.show(activity, result.getInfo().getPlatform(), orderResult.getInfo().getDiscount());
                            }
                        }
                    }

                    @Override
                    public void onErrorData(int ret, String msg, String url, String mParameters) {
                        // Failures go to LogReport with code 1 plus the request URL and
                        // parameters; this callback shows nothing itself.
                        LogReport.getInstance().reportError(1, "pay: " + msg, url, mParameters);
                    }
                });
    }

    /**
     * Stores the Activity in BaseInfo.gContext for setScreenOrientation to use later. A game ID of
     * 1001 is stored as "1001". The channel comes from the Application's metadata, and 0 is
     * replaced by 1, as BeApi.getChannel does.
     */
    public void init(Activity activity) {
        BaseInfo.gContext = activity;
        BaseInfo.gAppId = "" + CommonUtils.getIntFromMetaData(activity, "BUER_GAME_ID");
        BaseInfo.gAppKey = CommonUtils.getStringFromMetaData(activity, "BUER_APP_KEY");
        BaseInfo.gWXAppId = CommonUtils.getStringFromMetaData(activity, "BUER_WXAPPID");
        BaseInfo.gQQAppId = CommonUtils.getStringFromMetaData(activity, "BUER_QQAPPID");
        int channelId = CommonUtils.getIntFromMetaData(BeSdk.getInstance().getApplication(), "BUER_CHANNELID");
        BaseInfo.gChannelId = String.valueOf(channelId == 0 ? 1 : channelId);
    }

    public void setScreenOrientation(int screenOrientation) {
        // Portrait and landscape map to the sensor variants, so the screen may turn 180 degrees
        // within that orientation. AUTO and any unknown value, such as 5, map to
        // SCREEN_ORIENTATION_SENSOR.
        switch (screenOrientation) {
            case BeApi.SCREEN_ORIENTATION_PORTRAIT:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case BeApi.SCREEN_ORIENTATION_LANDSCAPE:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case BeApi.SCREEN_ORIENTATION_AUTO:
            default:
                BaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        // Before init has stored a context, the value is only recorded and is not applied to any
        // Activity.
        if (BaseInfo.gContext != null) {
            BaseInfo.gContext.setRequestedOrientation(BaseInfo.screenOrientation);
        }
    }

    public void startDownload(Context ctx, String url, String appName, boolean isApk, String md5, String savePath) {
        DownloadCenter.getInstance().download(ctx, url, appName, isApk, md5, savePath);
    }

    /**
     * Checks the BeSdk user but reads the uid from BaseInfo.gSessionObj, so both must be set for a
     * non-null result.
     */
    public String getUid() {
        if (BeSdk.getInstance().getUser() != null) {
            return BaseInfo.gSessionObj.getInfo().getUid();
        } else {
            return null;
        }
    }

    public void download(Context activity, String url, String appName, boolean isApk, String md5, String savePath) {
        this.startDownload(activity, url, appName, isApk, md5, savePath);
    }

    public void showBindingPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        BindingPhoneDialog dialog = new BindingPhoneDialog();
        dialog.setListener(listener);
        dialog.show(activity.getFragmentManager(), "bindingPhoneDialog");
    }

    public void showAuthentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        // Shows the notice dialog rather than AuthenticationDialog itself, and hands the listener
        // to it.
        AuthenticationNoticeDialog dialog = new AuthenticationNoticeDialog();
        dialog.setAuthenticationListener(listener);
        dialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
    }
}
