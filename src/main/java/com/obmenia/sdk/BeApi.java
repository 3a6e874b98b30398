/*
 * Public entry point the game calls. A lazily created single instance forwards setup, account,
 * payment, orientation, float-view and Activity lifecycle calls, mostly to ConnectCenter and some
 * to ControlCenter, BeSdk, UserPlugin or FloatViewManager. initSDK must come first; below API 23
 * the ConnectCenter setup is deferred to a ProtocolGuideline callback. Several methods read the
 * current user from BeSdk to choose between showing the user center and starting login. Float-view
 * visibility is kept in BaseInfo.isShowFloatView, which showFloatView and hideFloatView update
 * together with FloatViewManager.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.UserExtraData;
import com.obmenia.connect.ConnectCenter;
import com.obmenia.logreport.LogReport;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.dialog.UserCenterDialog;
import com.obmenia.sdk.floatView.FloatViewManager;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.permission.ProtocolGuideline;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.ToastUtils;

public class BeApi {

    /**
     * Values accepted by setScreenOrientation; ControlCenter maps each to an ActivityInfo sensor
     * orientation and treats any other value like AUTO.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    private static BeApi instance = null;

    private BeApi() {

    }

    public static BeApi getInstance() {
        if (instance == null) {
            instance = new BeApi();
        }
        return instance;
    }

    /**
     * On API level 22 and below, ConnectCenter.init runs only when ProtocolGuideline.showOnlyBySdk
     * invokes the Runnable. On 23 and above it runs at once. Either way the listener reaches
     * ConnectCenter unchanged.
     */
    public void initSDK(final Activity activity, final Bundle savedInstanceState, final SDKCallBack listener) {
        if (Build.VERSION.SDK_INT < 23) {
            ProtocolGuideline.showOnlyBySdk(activity, new Runnable() {
                @Override
                public void run() {
                    ConnectCenter.getInstance().init(activity, savedInstanceState, listener);
                }

            });
        } else {
            ConnectCenter.getInstance().init(activity, savedInstanceState, listener);
        }
    }

    /**
     * 登录
     *
     * @param activity
     */
    public void login(Activity activity) {
        // A null Activity or no network makes login return at once, with no message shown from
        // here.
        if (activity == null || !CommonUtils.isNetWorkAvailable(activity)) {
            return;
        }
        ConnectCenter.getInstance().login(activity);
    }

    /**
     * 退出登录
     *
     * @param activity
     */
    public void logout(Activity activity) {
        ConnectCenter.getInstance().logout(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public void exit(Activity activity) {
        ConnectCenter.getInstance().exit(activity);
    }

    /**
     * 提交角色数据
     *
     * @param activity
     * @param ued
     */
    public void submitExtendData(Activity activity, UserExtraData ued) {
        // When ConnectCenter reports offline, the data also goes to UserPlugin before the type
        // check, so an offline call with an invalid type still reaches the plugin.
        if (!ConnectCenter.isOnline()) {
            UserPlugin.getInstance().submitExtraData(ued);
        }
        // Only data types 1 through 6 are forwarded to ConnectCenter and LogReport. For example,
        // type 0 or 7 only produces a toast that includes the type, and nothing is submitted.
        if (ued.getDataType() >= 1 && ued.getDataType() <= 6) {
            submitExtraData(ued);
            LogReport.getInstance().reportExtraData(activity, ued);
        } else {
            ToastUtils.toastShow(activity, "error datatype:" + ued.getDataType() + "!上报数据datatype不能大于5也不能小于0");
        }
    }

    private void submitExtraData(UserExtraData ued) {
        ConnectCenter.getInstance().submitExtraData(ued);
    }

    /**
     * 支付
     *
     * @param activity
     * @param payParam
     */
    public void pay(Activity activity, PayParams payParam) {
        ConnectCenter.getInstance().pay(activity, payParam);
    }

    /**
     * 设置游戏的方向
     *
     * @param screenOrientation
     */
    public void setScreenOrientation(int screenOrientation) {
        ControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    /**
     * 显示用户中心
     */
    public void accountCenter(Activity activity) {
        Log.i("unity accountCenter");
        // With no user, or a user whose ID or session ID is empty, login starts instead; the
        // dialog appears only when both values are non-empty.
        if (BeSdk.getInstance().getUser() == null) {
            getInstance().login(activity);
        } else {
            if (!TextUtils.isEmpty(BeSdk.getInstance().getUser().getUserID()) && !TextUtils.isEmpty(BeSdk.getInstance().getUser().getSessionId())) {
                UserCenterDialog userCenterDialog = new UserCenterDialog();
                userCenterDialog.show(activity.getFragmentManager(), "userCenterDialog");
            } else {
                getInstance().login(activity);
            }
        }
    }

    /**
     * 获取用户id
     *
     * @return usid
     */
    public String getUid() {
        // Returns null when BeSdk has no user; otherwise the uid comes from the session object in
        // BaseInfo, not from the user object.
        return ControlCenter.getInstance().getUid();
    }

    /**
     * 在Activity中onCreate方法中调用
     */
    public void onLauncherCreate(Activity activity) {
        Log.e("onLauncherCreate");
        BeSdk.getInstance().onLauncherCreate(activity);
    }

    /**
     * 在Activity中onNewIntent方法中调用
     */
    public void onLauncherNewIntent(Intent data) {
        Log.e("onLauncherCreate");
        BeSdk.getInstance().onLauncherNewIntent(data);
    }

    /**
     * 在Activity中onResume方法中调用
     */
    public void onLauncherResume(Activity activity) {
        BeSdk.getInstance().onLauncherResume(activity);
    }

    /**
     * 在Activity中onStart方法中调用.
     */
    public void onStart(Activity activity) {
        ConnectCenter.getInstance().onStart(activity);
    }

    /**
     * 在Activity中onPause方法中调用.
     */
    public void onPause(Activity activity) {
        FloatViewManager.getInstance().pause();
        ConnectCenter.getInstance().onPause(activity);
    }

    /**
     * 在Activity中onResume方法中调用.
     */
    public void onResume(Activity activity) {
        // pause always pauses the float view, but it is resumed here only when BeSdk has a user,
        // so before login it stays paused.
        if (BeSdk.getInstance().getUser() != null) {
            FloatViewManager.getInstance().resume();
        }
        ConnectCenter.getInstance().onResume(activity);
    }

    /**
     * 在Activity中onNewIntent方法中调用.
     */
    public void onNewIntent(Intent data) {
        ConnectCenter.getInstance().onNewIntent(data);
    }

    /**
     * 在Activity中onStop方法中调用.
     */
    public void onStop(Activity activity) {
        ConnectCenter.getInstance().onStop(activity);
    }

    /**
     * 在Activity中onDestroy方法中调用.
     */
    public void onDestroy(Activity activity) {
        ConnectCenter.getInstance().onDestroy(activity);
    }

    /**
     * 在Activity中onRestart方法中调用.
     */
    public void onRestart(Activity activity) {
        ConnectCenter.getInstance().onRestart(activity);
    }

    /**
     * 在Activity中onConfigurationChanged方法中调用. 处理屏幕方向改变
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ConnectCenter.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * 在Activity中onSaveInstanceState方法中调用.
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        ConnectCenter.getInstance().onSaveInstanceState(outState);
    }

    /**
     * 在Activity中onActivityResult方法中调用.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(BaseInfo.gQQAppId) && !TextUtils.isEmpty(BaseInfo.gWXAppId)) {
            if (CommonUtils.getBooleanFromMetaData(BaseInfo.gContext, "buer_ISTENCENT")) {
            }
        }

        ConnectCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ConnectCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ConnectCenter.getInstance().onWindowFocusChanged(hasFocus);
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        ControlCenter.getInstance().showBindingPhone(activity, listener);
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        ControlCenter.getInstance().showAuthentication(activity, listener);
    }

    /**
     * Reads BUER_CHANNELID from the application's metadata only while BaseInfo.gChannelId is null,
     * then caches the string. A value of 0 becomes "1", while 25 becomes "25". If
     * ControlCenter.init has already filled the field, that value is returned without reading
     * metadata.
     */
    public static String getChannel() {
        if (BaseInfo.gChannelId == null) {
            int channelId = CommonUtils.getIntFromMetaData(BeSdk.getInstance().getApplication(), "BUER_CHANNELID");
            BaseInfo.gChannelId = String.valueOf(channelId == 0 ? 1 : channelId);
        }
        return BaseInfo.gChannelId;
    }

    /**
     * 设置悬浮窗可见
     */
    public void setFloatViewVisible(boolean isVisible) {
        // Only records the flag; unlike showFloatView and hideFloatView it does not call
        // FloatViewManager, so what is on screen does not change here.
        BaseInfo.isShowFloatView = isVisible;
    }

    public void showFloatView() {
        BaseInfo.isShowFloatView = true;
        FloatViewManager.getInstance().show();
    }

    public void hideFloatView() {
        BaseInfo.isShowFloatView = false;
        FloatViewManager.getInstance().hide();
    }

    /**
     * 打开游戏中心
     */
    public void startGameCenter() {
        ConnectCenter.getInstance().startGameCenter();
    }
}
