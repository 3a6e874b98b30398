/*
 * Lets a channel's user plugin override just the calls it handles. Because isSupportMethod returns
 * false here, a plugin that does not override it reports no method as supported.
 */
package com.obmenia;

/**
 * Base for a channel's user plugin: every method does nothing until a subclass overrides it.
 */
public abstract class UserAdapter implements UserInterface {
    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String platform) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void startGameCenter(String data) {
    }
}
