/*
 * Central singleton that sits between the host app and the SDK's plugins, login backend and
 * lifecycle listeners. The host wires it in order: onAppAttachBaseContext loads the params,
 * onAppCreate stores the Application and starts the helpers, setContext supplies the Activity, and
 * initThird starts the user and pay plugins. Login results reach it either directly through
 * loginResult or through the extLogin request in onLoginResult. Either path stores the SDKUser and
 * notifies every SdkEventListener. The Activity lifecycle methods fan each call out to the
 * registered callbacks in the order they were added.
 */
package com.obmenia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obmenia.logreport.LogReport;
import com.obmenia.plugin.PayPlugin;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.dialog.CommonDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.ExtLoginResult;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.utils.AdDataCleaner;
import com.obmenia.sdk.utils.ApplicationHolder;
import com.obmenia.sdk.utils.ClassInvokeUtils;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.MDIDHelper;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;
import com.obmenia.sdk.utils.lifecycle.AppLifecycleHelper;
import com.obmenia.sdk.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@Keep
public class BeSdk {
    /**
     * Lazily created by getInstance, with no locking.
     */
    private static BeSdk instance;
    /**
     * The only receiver of extLogin outcomes; when it is null, failures fall back to a toast and a
     * dialog.
     */
    private onThirdSDKAuthResultListener onAuthResult;
    public Application application;
    /**
     * The Activity set by setContext. Login reporting, toasts, the error dialog and the extLogin
     * progress text all depend on it.
     */
    private Activity context;
    /**
     * Stays null until onAppAttachBaseContext runs.
     */
    private SDKParams developInfo;
    /**
     * Replaced on every successful login, whether through loginResult or extLogin.
     */
    private SDKUser user = null;
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private List<SdkEventListener> listeners = new ArrayList<>();
    private List<MainActivityCallback> activityCallbacks = new ArrayList<>(1);

    private List<LauncherActivityCallback> launcherActivityCallbacks = new ArrayList<>(1);

    private BeSdk() {
    }

    @Keep
    public static BeSdk getInstance() {
        if (instance == null) {
            instance = new BeSdk();
        }

        return instance;
    }

    @Keep
    public SDKParams getSDKParams() {
        return developInfo;
    }

    @Keep
    public Application getApplication() {
        // Falls back to the holder when this is called before onAppCreate has assigned the field.
        if (application == null) {
            application = (Application) ApplicationHolder.get();
        }
        return application;
    }

    @Keep
    public SDKUser getUser() {
        return user;
    }

    @Keep
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public void setSDKListener(SdkEventListener listener) {
        // A null listener or one already in the list is ignored, so a listener never receives the
        // same event twice.
        if (!listeners.contains(listener) && listener != null)
            listeners.add(listener);
    }

    @Keep
    public void setActivityCallback(MainActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    @Keep
    public void setLauncherActivityCallbacks(LauncherActivityCallback callback) {
        if (!launcherActivityCallbacks.contains(callback) && callback != null) {
            launcherActivityCallbacks.add(callback);
        }
    }

    @Keep
    public void onAppCreate(Application app) {
        // The Application goes into the holder before the lifecycle, MDID and log-report helpers
        // are initialised with it.
        application = app;
        ApplicationHolder.set(application);
        AppLifecycleHelper.getInstance().init(application);

        MDIDHelper.instance.init(application);

        LogReport.getInstance().init(application);
    }

    @Keep
    public void onAppAttachBaseContext(Application application, Context base) {
        // Params are read from the base context, so they are available before onCreate runs.
        developInfo = SdkParamsLoader.getInstance().load(base);
        ClassInvokeUtils.closeAndroidPDialog();
        Log.init(application);
    }

    @Deprecated
    public void setContext(Activity activity) {
        this.context = activity;
    }

    @Keep
    public void initThird(Activity activity) {
        // Any exception from the user or pay plugin is only printed. If the user plugin throws,
        // the pay plugin is never initialised.
        try {
            UserPlugin.getInstance().init(activity);
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public void runOnMainThread(Runnable runnable) {
        // The runnable is always queued, even when the caller is already on the main thread, so it
        // runs after the current message has finished.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        }
    }

    @Deprecated
    @Keep
    public Activity getActivity() {
        return context;
    }

    @Keep
    public void onResult(int action, String result) {
        for (SdkEventListener listener : listeners) {
            listener.onSdkResult(action, result);
        }
    }

    public void loginResult(LoginReturn loginData) {
        // Copies the uid, name, fcm flag and bind-phone flag from the login info, and uses the
        // session ID as the token.
        SDKUser sdkUser = new SDKUser();
        sdkUser.setUserID(loginData.getInfo().getUid());
        sdkUser.setUsername(loginData.getInfo().getUname());
        sdkUser.setFcm(loginData.getInfo().getFcm());
        sdkUser.setBindPhone(loginData.getInfo().getBindPhone());
        sdkUser.setToken(loginData.getSessionId());
        user = sdkUser;

        LogReport.getInstance().recordLogin(loginData);
        // Reporting uses the Activity from setContext, which may be null if the host never set
        // one.
        LogReport.getInstance().reportLogin(context);

        for (SdkEventListener listener : listeners) {
            listener.onLoginSuccess(sdkUser, true);
        }
    }

    @Keep
    public void onLoginResult(String extension, boolean isShowPro) {
        // getActivity() must already be set, because the progress-dialog text is read through it
        // before the request is sent.
        HttpUtils
                .getInstance()
                .postBASE_URL()
                .addDo("extLogin")
                .addParams("extension", extension)
                .isShowprogressDia(getActivity(), isShowPro, getActivity().getString(RUtils.addRInfo("string", "buer_serverentering")))
                .build().execute(new Callback<ExtLoginResult>(ExtLoginResult.class) {
            @Override
            public void onErrorData(int errorCode, String errorMessage, String url, String mParameters) {

            }

            @Override
            protected void onNext(ExtLoginResult extLoginBean) {
                LoadingDialog.cancelDialogForLoading();

                // A response without user info counts as a failure even if it arrived through
                // onNext.
                if (extLoginBean.getInfo() != null) {
                    user = extLoginBean.getInfo();
                    if (onAuthResult != null) {
                        onAuthResult.onAuthResult(true, extLoginBean.getRet(), extLoginBean.getMsg(), extLoginBean);
                    } else {
                        Log.i("onAuthResult listener is null");
                    }

                    for (SdkEventListener listener : listeners) {
                        Log.i("onAuthResult now");
                        // The second argument passes isShowPro along, whereas loginResult always
                        // passes true.
                        listener.onLoginSuccess(extLoginBean.getInfo(), isShowPro);
                    }
                } else {
                    Log.e("extLoginBean.getInfo is null");
                    if (onAuthResult != null) {
                        // On failure the auth listener receives a null result object.
                        onAuthResult.onAuthResult(false, extLoginBean.getRet(), "接口请求错误,extLoginBean.getInfo() is null", null);
                    } else {
                        Log.e("接口请求错误,onAuthResult listener is null");
                    }
                }
            }

            @Override
            protected void onError(int code, String errorMsg, String requestId) {
                LoadingDialog.cancelDialogForLoading();
                Log.e("接口请求错误onError：" + errorMsg);
                if (onAuthResult != null) {
                    // When an auth listener is registered it alone handles the error, and the
                    // request ID is not appended.
                    onAuthResult.onAuthResult(false, code, errorMsg, null);
                } else {
                    if (!TextUtils.isEmpty(requestId))
                        errorMsg = errorMsg + "\nrequestId : " + requestId;

                    ToastUtils.toastLongShow(context, errorMsg);
                    showCommonDialog(code, errorMsg);
                }

            }


        });
    }

    /**
     * Shows a single-button dialog that cannot be cancelled and includes the code and message. It
     * does nothing when no Activity was set through setContext.
     */
    public void showCommonDialog(final int code, String errorMsg) {
        if (context != null) {
            final CommonDialog c = CommonDialog.getInstance();
            c.setTitle("温馨提示")
                    .setContent("亲爱的玩家，您好！登录异常[" + code + ":" + errorMsg + "]，请尽快联系客服协助解决。")
                    .setShowOneBtn(true)
                    .setDiaCancelable(false)
                    .setClickTitleListern(new View.OnClickListener() {
                        // These counters belong to this listener, so each dialog shown starts its
                        // count at zero.
                        long lastClickTime = 0L;
                        int clickCount = 0;

                        // Rapid taps on the title (under 600 ms apart) clear the local ad and channel slots on the sixth tap.
                        @Override
                        public void onClick(View v) {
                            long time = System.currentTimeMillis();
                            // The first tap records its time and counts as 1.
                            if (lastClickTime <= 0) {
                                lastClickTime = System.currentTimeMillis();
                                clickCount++;
                            } else if (time - lastClickTime < 600) {
                                lastClickTime = System.currentTimeMillis();
                                clickCount++;
                                Log.e("aaaaa", "" + clickCount);

                                if (clickCount == 6) {
                                    AdDataCleaner.clearAdSlots(context);
                                    AdDataCleaner.clearChannels(context);
                                    Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                    c.dismiss();
                                } else if (clickCount == 4) {
                                    Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A gap of 600 ms or more resets both counters, and that tap is
                                // not counted. Taps at 0, 300 and 900 ms therefore leave the count
                                // at 0, and the next tap starts again at 1.
                                lastClickTime = 0;
                                clickCount = 0;
                            }
                        }
                    });
            c.show(context.getFragmentManager(), "onAuthResult");
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * Builds the launcher class by reflection, passing the Activity to its constructor. If the
     * class or constructor is absent, or the constructor throws, only the exception message is
     * logged.
     */
    public void onLauncherCreate(Activity activity) {
        try {
            Class<?> launcherClass = Class.forName("com.obmenia.third.TLauncherActivity");
            Constructor<?> constructor = launcherClass.getDeclaredConstructor(Activity.class);
            constructor.newInstance(activity);
        } catch (Exception e) {
            Log.i(e.getMessage());
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onCreate(activity, savedInstanceState);
            }
        }
    }

    public void onStart(Activity activity) {
        // The Unity player is resumed before any callback sees onStart.
        ClassInvokeUtils.resumeUnityPlayer(activity);
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onStart(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onPause(activity);
            }
        }
    }

    public void onLauncherResume(Activity activity) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        // The Cocos2d-x engine is resumed before any callback sees onResume.
        ClassInvokeUtils.resumeCocos2dx(activity);
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onLauncherNewIntent(Intent newIntent) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onStop(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onDestroy(activity);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onRestart(activity);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Calling this again replaces the earlier listener; passing null turns on the toast-and-dialog
     * fallback in onLoginResult.
     */
    @Keep
    public void setOnAuthResultListener(onThirdSDKAuthResultListener listener) {
        this.onAuthResult = listener;
    }

    @Keep
    public interface onThirdSDKAuthResultListener {
        /**
         * isLogin is true only when the response carried user info. On failure info is null, and
         * ret holds either the server's code or the transport error code.
         */
        void onAuthResult(boolean isLogin, int ret, String msg, ExtLoginResult info);
    }

}
