/*
 * A one-button CommonDialog notice. Its only button closes the notice and opens
 * AuthenticationDialog on the same activity, handing over the listener set here, so the notice
 * never reports a result itself.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells the player why real-name authentication is needed; its button opens AuthenticationDialog.
 */
public class AuthenticationNoticeDialog extends CommonDialog {
    private AuthenticationDialog.AuthenticationListener listener;

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields must be set before super.onCreateView, which reads them to fill the shared
        // layout.
        setTitle("实名认证")
                .setContent("根据国家相关规定，游戏用户需要进行实名认证，请填写您的真实姓名和身份证号。")
                .setShowOneBtn(true)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read before dismiss(), which starts removing this fragment, so the next
                        // dialog goes on the fragment manager of the activity this notice was on.
                        Activity activity = getActivity();
                        dismiss();
                        AuthenticationDialog dialog = new AuthenticationDialog();
                        dialog.setListener(listener);
                        dialog.show(activity.getFragmentManager(), "AuthenticationDialog");
                    }
                });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
