/*
 * Tracks the foreground activity. init registers the lazily built singleton for lifecycle
 * callbacks, onActivityResumed stores the activity, onActivityPaused clears it, and
 * getCurrentActivity reads it back. The activity is held through a WeakReference, so an activity
 * that has been collected reads as null even if its pause never arrived.
 */
package com.obmenia.sdk.utils.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that is resumed now.
 */
public class AppLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    private static AppLifecycleHelper instance;
    private WeakReference<Activity> current;

    public static AppLifecycleHelper getInstance() {
        if (instance == null) {
            instance = new AppLifecycleHelper();
        }
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Null when no activity is resumed. */
    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The field is cleared only when the paused activity is the stored one, so a pause that
        // arrives after another activity has resumed leaves the newer activity in place.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
