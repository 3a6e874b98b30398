/*
 * Lists the calls a channel's user plugin answers: login variants, account center, logout, role
 * data, exit, gift code and game center.
 */
package com.obmenia;

public interface UserInterface {
    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String platform);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit();

    void postGiftCode(String code);

    void startGameCenter(String data);
}
