/*
 * The short and long variants differ only in the Toast duration they pass to one shared helper,
 * which builds the toast and shows it at once.
 */
package com.obmenia.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /** A null context shows the toast on the application. */
    private static void show(Context context, String msg, int duration) {
        Toast.makeText(context != null ? context : ApplicationHolder.get(), msg, duration).show();
    }
}
