/*
 * Callback with a single method, for when all permissions are granted.
 */
package com.obmenia.sdk.permission;

public interface PermissionListener {
    void onAllPermissionGranted();
}
