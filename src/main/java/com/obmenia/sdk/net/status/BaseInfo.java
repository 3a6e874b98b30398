/*
 * Static fields shared across the SDK with no locking; readers such as HttpUtils and PayDialog see
 * whatever was last stored.
 */
package com.obmenia.sdk.net.status;

import android.app.Activity;

import com.obmenia.PayParams;
import com.obmenia.sdk.model.LoginReturn;

/**
 * SDK-wide state, filled by ControlCenter.init and the login and pay flows.
 */
public class BaseInfo {
    /**
     * The activity CallBackAdapter uses for its error toasts.
     */
    public static Activity gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gWXAppId;
    public static String gQQAppId;
    public static String gChannelId;
    public static LoginReturn gSessionObj;
    /** The order being paid, kept for PayDialog. */
    public static PayParams gPayParams;
    public static int screenOrientation;
    /**
     * True until changed; FloatViewManager.show() does nothing while it is false.
     */
    public static boolean isShowFloatView = true;
}
