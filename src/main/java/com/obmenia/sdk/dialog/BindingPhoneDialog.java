/*
 * Shows a phone-number form and posts it to the platform server with the current account name. The
 * reply, or a failure, goes through done(), which closes the dialog only on success and tells the
 * listener in both cases.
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
 * Binds a phone number to the logged-in account (do=bindPhone).
 */
public class BindingPhoneDialog extends DialogFragment {
    /**
     * May stay null; done() then only closes or toasts.
     */
    private BindPhoneListener listener;

    public interface BindPhoneListener {
        /**
         * success: the server accepted the number; msg: the server's (or the network's) message.
         */
        void onResult(boolean success, String msg);
    }

    public void setListener(BindPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", "buer_dialog_bind_phone"), container, false);
        final EditText phoneView = view.findViewById(RUtils.addRInfo("id", "buer_phone"));
        view.findViewById(RUtils.addRInfo("id", "buer_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped; an empty field shows a toast and sends nothing.
                String phone = phoneView.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShow(getActivity(), "请输入手机号");
                    return;
                }
                HttpUtils.getInstance().postBASE_URL()
                        .addDo("bindPhone")
                        .addParams("uname", ControlCenter.getInstance().getAccount(getActivity()))
                        .addParams("phone", phone)
                        .isShowprogressDia(getActivity(), true, "正在绑定手机")
                        .build().execute(new CallBackAdapter<ExtLoginResult>(ExtLoginResult.class) {
                    @Override
                    protected void onNext(ExtLoginResult result) {
                        // A parsed reply counts as success only when ret is 0; any other ret
                        // passes the server's msg on as the failure message.
                        done(result.getRet() == 0, result.getMsg());
                    }

                    // Overrides CallBackAdapter.onError without calling super, so its log line and
                    // toast are skipped and done() shows the only toast.
                    @Override
                    protected void onError(int code, String errorMsg, String requestId) {
                        done(false, errorMsg);
                    }
                });
            }
        });
        return view;
    }

    /**
     * On failure the dialog stays open with the message toasted, so the player can try again. The
     * listener is called after the dismiss or the toast, with the same flag and message.
     */
    private void done(boolean success, String msg) {
        if (success) {
            dismiss();
        } else {
            ToastUtils.toastShow(getActivity(), msg);
        }
        if (listener != null) {
            listener.onResult(success, msg);
        }
    }
}
