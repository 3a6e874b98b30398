/*
 * Defines hooks for a launcher activity: its resume and any new intent it receives.
 */
package com.obmenia;

import android.app.Activity;
import android.content.Intent;

public interface LauncherActivityCallback {
    void onResume(Activity activity);

    void onNewIntent(Intent newIntent);
}
