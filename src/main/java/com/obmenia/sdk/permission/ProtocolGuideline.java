/*
 * Shows a guideline dialog whose text comes from the SDK parameter BUER_PROTOCOL_GUIDELINE and
 * runs a callback once the user confirms. show displays it whenever the text is set. showOnlyBySdk
 * first reads the stored GUIDELINE flag and skips the dialog once it has been confirmed.
 * Confirming dismisses the dialog, calls ClassInvokeUtils.resumeCocos2dx and resumeUnityPlayer,
 * stores the flag and runs the callback. When there is no text, the callback runs straight away.
 */
package com.obmenia.sdk.permission;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.obmenia.BeSdk;
import com.obmenia.SDKParams;
import com.obmenia.sdk.utils.ClassInvokeUtils;
import com.obmenia.sdk.utils.SPUtils;

@Keep
public class ProtocolGuideline {
    @Keep
    public static void show(final Activity activity, final Runnable callback) {
        SDKParams sdkParams = BeSdk.getInstance().getSDKParams();
        if (sdkParams != null) {
            String guideline = sdkParams.getString("BUER_PROTOCOL_GUIDELINE");
            if (!TextUtils.isEmpty(guideline)) {
                final ProtocolDialog dialog = ProtocolDialog.getInstance().setGuideline(guideline);
                // The left button is made visible but gets no listener here; only the right button
                // runs the callback.
                dialog.setLeftBtnVisibility(View.VISIBLE)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ClassInvokeUtils.resumeCocos2dx(activity);
                                ClassInvokeUtils.resumeUnityPlayer(activity);
                                // Storing the flag is what later makes showOnlyBySdk skip the
                                // dialog; show itself never reads it.
                                SPUtils.put(activity, "GUIDELINE", true);
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                dialog.show(activity.getFragmentManager(), "ProtocolGuideline");
                // Returning here leaves the callback to the confirm button instead of running it
                // now.
                return;
            }
        }

        if (callback != null) {
            callback.run();
        }
    }


    @Keep
    public static void showOnlyBySdk(final Activity activity, final Runnable callback) {
        // The cast relies on SPUtils.get returning a Boolean, with false when nothing has been
        // saved yet.
        boolean guideline = (boolean) SPUtils.get(activity, "GUIDELINE", false);
        if (!guideline) {
            SDKParams sdkParams = BeSdk.getInstance().getSDKParams();
            if (sdkParams != null) {
                String guidelineText = sdkParams.getString("BUER_PROTOCOL_GUIDELINE");
                if (!TextUtils.isEmpty(guidelineText)) {
                    final ProtocolDialog dialog = ProtocolDialog.getInstance().setGuideline(guidelineText);
                    dialog.setLeftBtnVisibility(View.VISIBLE)
                            .setRightClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    ClassInvokeUtils.resumeCocos2dx(activity);
                                    ClassInvokeUtils.resumeUnityPlayer(activity);
                                    SPUtils.put(activity, "GUIDELINE", true);
                                    if (callback != null) {
                                        callback.run();
                                    }
                                }
                            });
                    dialog.show(activity.getFragmentManager(), "ProtocolGuideline");

                    return;
                }
            }
        }
        // Reached when the flag is already set or no text is configured; the callback then runs at
        // once on the calling thread.
        if (callback != null) {
            callback.run();
        }
    }
}
