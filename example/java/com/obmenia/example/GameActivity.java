/*
 * Acts as the game's main activity. onCreate hands BeApi the activity, the saved state and a
 * callback that prints each SDK result and each login. Every other lifecycle event is passed to
 * BeApi after the framework's own handling. initSDK must run in onCreate, before the forwarded
 * onStart and onResume reach the SDK.
 */
package com.obmenia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.SDKCallBack;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.model.SDKUser;

/**
 * The game's part: init the SDK in onCreate, hear its callbacks, forward the lifecycle.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This callback is the game's only view of SDK results and logins, and both of its methods
        // just print what they receive.
        BeApi.getInstance().initSDK(this, savedInstanceState, new SDKCallBack() {
            @Override
            public void onSdkResult(int action, String result) {
                System.out.println("SDK callback: onSdkResult(" + action + ", " + result + ")");
            }

            @Override
            public void onLoginSuccess(SDKUser user, boolean isShowPro) {
                // getUid is read inside the callback, so the printed value shows whether the
                // session was already recorded by the time the game heard of the login.
                System.out.println("SDK callback: onLoginSuccess(userID=" + user.getUserID() + ", username="
                        + user.getUsername() + "), getUid() = " + BeApi.getInstance().getUid());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each forward comes after super, so the framework's state change is complete before the
        // SDK reacts; dropping a forward leaves BeSdk unaware of that event.
        BeApi.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BeApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BeApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BeApi.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BeApi.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started for the SDK arrive here, and this forward is how they
        // reach BeSdk.
        BeApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded after super has written outState, so the SDK gets the same bundle the
        // framework has already filled.
        BeApi.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BeApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BeApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BeApi.getInstance().onWindowFocusChanged(hasFocus);
    }
}
