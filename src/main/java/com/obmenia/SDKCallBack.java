package com.obmenia;

/**
 * The game's listener, handed to BeApi.initSDK.
 */
public interface SDKCallBack extends SdkEventListener {
}
