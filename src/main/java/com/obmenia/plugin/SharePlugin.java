/*
 * Keeps a ShareInterface loaded by init under one lazily created instance and forwards share
 * requests to it. Both isSupported and share go through isReady, which logs an error and makes
 * them do nothing until a non-null implementation has been loaded.
 */
package com.obmenia.plugin;

import com.obmenia.SdkParamsLoader;
import com.obmenia.ShareInterface;
import com.obmenia.ShareParams;
import com.obmenia.sdk.log.Log;

public class SharePlugin {
    private static SharePlugin instance;
    private ShareInterface sharer;

    private SharePlugin() {
    }

    public static SharePlugin getInstance() {
        if (instance == null) {
            instance = new SharePlugin();
        }
        return instance;
    }

    public void init() {
        this.sharer = (ShareInterface) SdkParamsLoader.getInstance().load(4);
    }

    public boolean isSupported(String function) {
        return isReady() && this.sharer.isSupportMethod(function);
    }

    public void share(ShareParams shareParams) {
        if (isReady()) {
            this.sharer.share(shareParams);
        }
    }

    private boolean isReady() {
        if (this.sharer == null) {
            Log.e("The share plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}
