/*
 * Receives SDK results as an action code with text, and successful logins with the user.
 */
package com.obmenia;

import com.obmenia.sdk.model.SDKUser;

public interface SdkEventListener {
    void onSdkResult(int action, String result);

    void onLoginSuccess(SDKUser user, boolean isShowPro);
}
