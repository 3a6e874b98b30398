/*
 * Forwards push operations (scheduling a notification, starting and stopping push, and adding or
 * removing tags and aliases) to a PushInterface that init obtains from SdkParamsLoader. A lazily
 * created single instance holds it. Each public method checks isReady first. Before init, or when
 * the loader returned null, the call is skipped and an error is logged instead.
 */
package com.obmenia.plugin;

import com.obmenia.PushInterface;
import com.obmenia.SdkParamsLoader;
import com.obmenia.sdk.log.Log;

public class PushPlugin {
    private static PushPlugin instance;
    private PushInterface pusher;

    private PushPlugin() {
    }

    public void init() {
        this.pusher = (PushInterface) SdkParamsLoader.getInstance().load(3);
    }

    public static PushPlugin getInstance() {
        if (instance == null) {
            instance = new PushPlugin();
        }
        return instance;
    }

    public boolean isSupported(String function) {
        return isReady() && this.pusher.isSupportMethod(function);
    }

    public void scheduleNotification(String notification) {
        if (isReady()) {
            this.pusher.scheduleNotification(notification);
        }
    }

    public void startPush() {
        if (isReady()) {
            this.pusher.startPush();
        }
    }

    public void stopPush() {
        if (isReady()) {
            this.pusher.stopPush();
        }
    }

    /**
     * The varargs array is handed on as is; a call with no arguments passes an empty array rather
     * than null.
     */
    public void addTags(String... tags) {
        if (isReady()) {
            this.pusher.addTags(tags);
        }
    }

    public void removeTags(String... tags) {
        if (isReady()) {
            this.pusher.removeTags(tags);
        }
    }

    public void addAlias(String alias) {
        if (isReady()) {
            this.pusher.addAlias(alias);
        }
    }

    public void removeAlias(String alias) {
        if (isReady()) {
            this.pusher.removeAlias(alias);
        }
    }

    private boolean isReady() {
        if (this.pusher == null) {
            Log.e("The push plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}
