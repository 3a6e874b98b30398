/*
 * Wraps a DownloadInterface that init fetches from SdkParamsLoader, held by a lazily created
 * single instance, and forwards download requests to it. Every public call goes through isReady,
 * which logs an error and skips the call when init has not run or the loader returned null.
 */
package com.obmenia.plugin;

import com.obmenia.DownloadInterface;
import com.obmenia.SdkParamsLoader;
import com.obmenia.sdk.log.Log;

public class DownloadPlugin {
    private static DownloadPlugin instance;
    private DownloadInterface downloader;

    private DownloadPlugin() {
    }

    public static DownloadPlugin getInstance() {
        if (instance == null) {
            instance = new DownloadPlugin();
        }
        return instance;
    }

    public void init() {
        this.downloader = (DownloadInterface) SdkParamsLoader.getInstance().load(6);
    }

    public boolean isSupported(String function) {
        return isReady() && this.downloader.isSupportMethod(function);
    }

    public void download(String url, boolean isForceDownLoad, boolean isLandScapeOrientation) {
        if (isReady()) {
            this.downloader.download(url, isForceDownLoad, isLandScapeOrientation);
        }
    }

    /**
     * Logs on every failed check, so each call made before a successful init writes its own error
     * line.
     */
    private boolean isReady() {
        if (this.downloader == null) {
            Log.e("The download plugin is not inited or inited failed.");
            return false;
        }
        return true;
    }
}
