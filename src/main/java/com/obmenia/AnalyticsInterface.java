/*
 * Defines the events an analytics plugin receives: level and task progress, real-money payment,
 * and in-game item buy, use and bonus. It also covers account login, logout and level-up, plus a
 * support check by method name.
 */
package com.obmenia;

public interface AnalyticsInterface {
    boolean isSupportMethod(String methodName);

    void startLevel(String levelId);

    void failLevel(String levelId);

    void finishLevel(String levelId);

    void startTask(String taskId, String taskType);

    void failTask(String taskId);

    void finishTask(String taskId);

    void pay(double cash, int source);

    void buy(String item, int itemNumber, double priceInVirtualCurrency);

    void use(String item, int itemNumber, double priceInVirtualCurrency);

    void bonus(String item, int itemNumber, double priceInVirtualCurrency, int bonusType);

    void login(String accountId);

    void logout();

    void levelup(int level);
}
