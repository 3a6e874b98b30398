/*
 * Lists the main activity's lifecycle and result events for a component that follows the game's
 * activity. Each method matches an Activity callback in name and arguments, and the activity
 * itself is passed to those that change its state.
 */
package com.obmenia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface MainActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent newIntent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);
}
