/*
 * Routes account actions to a UserInterface chosen by init: login, platform-specific login,
 * account switching, the account center, logout, extra data, exit, gift codes and the game center.
 * Unlike the other plugins, init needs the Activity, which it passes to the loader. It falls back
 * to SimpleDefaultUser when nothing is loaded, so after init every call reaches an implementation.
 * Before init the methods do nothing and isSupported returns false.
 */
package com.obmenia.plugin;

import android.app.Activity;

import com.obmenia.SdkParamsLoader;
import com.obmenia.UserExtraData;
import com.obmenia.UserInterface;
import com.obmenia.imp.SimpleDefaultUser;
import com.obmenia.sdk.log.Log;

public class UserPlugin {
    private static UserPlugin instance;
    private UserInterface userInterface;

    private UserPlugin() {
    }

    /**
     * Must run before any other method here has an effect; calling it again with another Activity
     * reloads and replaces the implementation.
     */
    public void init(Activity activity) {
        this.userInterface = (UserInterface) SdkParamsLoader.getInstance().load(1, activity);
        if (this.userInterface == null) {
            this.userInterface = new SimpleDefaultUser();
        }
    }

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    public boolean isSupported(String function) {
        if (this.userInterface == null) {
            return false;
        }
        return this.userInterface.isSupportMethod(function);
    }

    public void login() {
        if (this.userInterface != null) {
            // The log line is written before delegating, so it appears even when the
            // implementation then throws.
            Log.i("t login now");
            this.userInterface.login();
        }
    }

    public void loginCustom(String platform) {
        if (this.userInterface != null) {
            this.userInterface.loginCustom(platform);
        }
    }

    public void switchLogin() {
        if (this.userInterface != null) {
            this.userInterface.switchLogin();
        }
    }

    public void showAccountCenter() {
        if (this.userInterface != null) {
            this.userInterface.showAccountCenter();
        }
    }

    public void logout() {
        if (this.userInterface != null) {
            this.userInterface.logout();
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (this.userInterface != null) {
            this.userInterface.submitExtraData(data);
        }
    }

    public void exit() {
        if (this.userInterface != null) {
            this.userInterface.exit();
        }
    }

    public void postGiftCode(String code) {
        if (this.userInterface != null) {
            this.userInterface.postGiftCode(code);
        }
    }

    public void startGameCenter(String data) {
        if (this.userInterface != null) {
            this.userInterface.startGameCenter(data);
        }
    }
}
