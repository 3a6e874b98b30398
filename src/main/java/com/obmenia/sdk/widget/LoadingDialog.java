/*
 * A static field holds at most one ProgressDialog. Showing a new one first dismisses and drops the
 * old one, and cancelling dismisses the current one and nulls the field, so a second cancel does
 * nothing.
 */
package com.obmenia.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time, showing a message over an activity.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    public static void showDialogForLoading(Activity activity, String msg) {
        cancelDialogForLoading();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.show();
    }

    public static void cancelDialogForLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
