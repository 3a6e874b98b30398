/*
 * A single static slot; get() returns null until set() has been called, and a later set() replaces
 * the value.
 */
package com.obmenia.sdk.utils;

import android.app.Application;

/**
 * The game's Application, set by BeSdk.onAppCreate.
 */
public class ApplicationHolder {
    private static Application application;

    public static void set(Application app) {
        application = app;
    }

    public static Application get() {
        return application;
    }
}
