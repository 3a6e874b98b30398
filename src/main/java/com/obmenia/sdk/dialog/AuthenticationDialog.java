/*
 * Shows a form for a real name and ID number and submits them for the account ControlCenter
 * reports. The submit handler checks both fields and posts them with a progress dialog. The reply
 * and a network error both end in done, which closes the dialog on success or toasts the message
 * on failure, and then tells the listener.
 */
package com.obmenia.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obmenia.sdk.ControlCenter;
import com.obmenia.sdk.model.ExtLoginResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.ToastUtils;

/**
 * Real-name authentication: name and ID number (do=auth).
 */
public class AuthenticationDialog extends DialogFragment {
    /**
     * The listener is optional; done skips it when null, so the dialog still works without one.
     */
    private AuthenticationListener listener;

    public interface AuthenticationListener {
        /**
         * success: the server accepted the name and ID number; msg: the server's (or the network's) message.
         */
        void onResult(boolean success, String msg);
    }

    public void setListener(AuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "buer_dialog_auth"), container, false);
        final EditText nameView = view.findViewById(RUtils.addRInfo("id", "buer_real_name"));
        final EditText idView = view.findViewById(RUtils.addRInfo("id", "buer_id_card"));
        view.findViewById(RUtils.addRInfo("id", "buer_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so a field holding only spaces counts as empty and
                // nothing is posted.
                String name = nameView.getText().toString().trim();
                String idCard = idView.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
                    ToastUtils.toastShow(getActivity(), "请输入真实姓名和身份证号");
                    return;
                }
                HttpUtils.getInstance().postBASE_URL()
                        .addDo("auth")
                        .addParams("uname", ControlCenter.getInstance().getAccount(getActivity()))
                        .addParams("real_name", name)
                        .addParams("id_card", idCard)
                        .isShowprogressDia(getActivity(), true, "正在认证")
                        .build().execute(new CallBackAdapter<ExtLoginResult>(ExtLoginResult.class) {
                    @Override
                    protected void onNext(ExtLoginResult result) {
                        // A ret of 0 counts as acceptance; any other value keeps the dialog open
                        // and shows the server's msg.
                        done(result.getRet() == 0, result.getMsg());
                    }

                    @Override
                    protected void onError(int code, String errorMsg, String requestId) {
                        done(false, errorMsg);
                    }
                });
            }
        });
        return view;
    }

    private void done(boolean success, String msg) {
        if (success) {
            // On success the dialog is dismissed before the listener runs; on failure it stays
            // open, so the user can correct the fields and submit again.
            dismiss();
        } else {
            ToastUtils.toastShow(getActivity(), msg);
        }
        if (listener != null) {
            listener.onResult(success, msg);
        }
    }
}
