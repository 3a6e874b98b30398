/*
 * Turns a resource type and name, such as "id" and "buer_title", into its int id with
 * Resources.getIdentifier in the application's own package, using the Application that
 * ApplicationHolder.get() returns.
 */
package com.obmenia.sdk.utils;

import android.app.Application;

/**
 * Looks resources up by name in the app's package, so the SDK needs no R class.
 */
public class RUtils {

    /** 0 when there is no such resource. */
    public static int addRInfo(String type, String name) {
        Application app = ApplicationHolder.get();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
