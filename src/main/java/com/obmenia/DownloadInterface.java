/*
 * Defines a download plugin: a URL fetch with force and landscape flags, and a support check by
 * method name.
 */
package com.obmenia;

public interface DownloadInterface {
    boolean isSupportMethod(String methodName);

    void download(String url, boolean isForceDownLoad, boolean isLandScapeOrientation);
}
