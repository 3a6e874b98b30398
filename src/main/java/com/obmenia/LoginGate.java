/*
 * Checks before a login that a context exists and the network is up, and toasts the player
 * otherwise; a null context is passed to the toast as it is.
 */
package com.obmenia;

import android.content.Context;

import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.ToastUtils;

public class LoginGate {
    /**
     * False, with a toast, when there is no context or no network.
     */
    public static boolean canLogin(Context context) {
        if (context == null || !CommonUtils.isNetWorkAvailable(context)) {
            ToastUtils.toastShow(context, "网络不可用，请检查网络后重试");
            return false;
        }
        return true;
    }
}
