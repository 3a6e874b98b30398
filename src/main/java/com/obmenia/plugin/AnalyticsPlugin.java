/*
 * Holds one lazily created instance that wraps an AnalyticsInterface from SdkParamsLoader and
 * forwards level, task, payment, item, account and level-up events to it. init must run before any
 * event has an effect. Until init sets the field, or whenever load returns null, every forwarding
 * method does nothing and isSupported returns false. No default implementation is substituted,
 * unlike PayPlugin and UserPlugin.
 */
package com.obmenia.plugin;

import com.obmenia.AnalyticsInterface;
import com.obmenia.SdkParamsLoader;

public class AnalyticsPlugin {
    private static AnalyticsPlugin instance;
    /**
     * Null until init runs, and it stays null if the loader supplies nothing; each method below
     * checks it before calling through.
     */
    private AnalyticsInterface analytics;

    private AnalyticsPlugin() {
    }

    public static AnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new AnalyticsPlugin();
        }
        return instance;
    }

    public void init() {
        // The cast expects load(5) to return an AnalyticsInterface or null. Calling init again
        // replaces the earlier implementation.
        this.analytics = (AnalyticsInterface) SdkParamsLoader.getInstance().load(5);
    }

    /**
     * Returns false without consulting any implementation when none is loaded, so callers can
     * probe before sending an event.
     */
    public boolean isSupported(String function) {
        if (this.analytics == null) {
            return false;
        }
        return this.analytics.isSupportMethod(function);
    }

    public void startLevel(String levelId) {
        if (this.analytics != null) {
            this.analytics.startLevel(levelId);
        }
    }

    public void failLevel(String levelId) {
        if (this.analytics != null) {
            this.analytics.failLevel(levelId);
        }
    }

    public void finishLevel(String levelId) {
        if (this.analytics != null) {
            this.analytics.finishLevel(levelId);
        }
    }

    public void startTask(String taskId, String taskType) {
        if (this.analytics != null) {
            this.analytics.startTask(taskId, taskType);
        }
    }

    public void failTask(String taskId) {
        if (this.analytics != null) {
            this.analytics.failTask(taskId);
        }
    }

    public void finishTask(String taskId) {
        if (this.analytics != null) {
            this.analytics.finishTask(taskId);
        }
    }

    /**
     * Arguments pass through unchanged; cash and source are not checked here.
     */
    public void pay(double cash, int source) {
        if (this.analytics != null) {
            this.analytics.pay(cash, source);
        }
    }

    public void buy(String item, int itemNumber, double priceInVirtualCurrency) {
        if (this.analytics != null) {
            this.analytics.buy(item, itemNumber, priceInVirtualCurrency);
        }
    }

    public void use(String item, int itemNumber, double priceInVirtualCurrency) {
        if (this.analytics != null) {
            this.analytics.use(item, itemNumber, priceInVirtualCurrency);
        }
    }

    public void bonus(String item, int itemNumber, double priceInVirtualCurrency, int bonusType) {
        if (this.analytics != null) {
            this.analytics.bonus(item, itemNumber, priceInVirtualCurrency, bonusType);
        }
    }

    public void login(String accountId) {
        if (this.analytics != null) {
            this.analytics.login(accountId);
        }
    }

    public void logout() {
        if (this.analytics != null) {
            this.analytics.logout();
        }
    }

    public void levelup(int level) {
        if (this.analytics != null) {
            this.analytics.levelup(level);
        }
    }
}
