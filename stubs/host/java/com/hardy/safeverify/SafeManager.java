// Stand-in for the root-check library: answers a flag a test sets.
package com.hardy.safeverify;

import android.content.Context;

public class SafeManager {
    private static boolean root;

    public interface CallBack {
        void onResult(boolean isRoot);
    }

    public static boolean isRoot() {
        return root;
    }

    public static void setRoot(boolean isRoot) {
        root = isRoot;
    }

    /** Calls the callback once with the root flag. */
    public static void env(Context context, CallBack callBack) {
        callBack.onResult(root);
    }
}
