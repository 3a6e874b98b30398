// Stand-in for LeakCanary: install only records the application.
package com.squareup.leakcanary;

import android.app.Application;

public class LeakCanary {
    private static Application installed;

    public static void install(Application application) {
        installed = application;
    }

    public static Application getInstalled() {
        return installed;
    }
}
