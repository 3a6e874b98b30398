/*
 * Answers PayInterface by delegation: support for a method is looked up in UserPlugin, and pay
 * hands the same PayParams object on to the Tsdk singleton's paySDK.
 */
package com.obmenia.third;

import com.obmenia.PayInterface;
import com.obmenia.PayParams;
import com.obmenia.plugin.UserPlugin;

/**
 * The channel's pay plugin: hands the order to Tsdk.
 */
public class PayAdapter implements PayInterface {

	/**
	 * The channel's methods are one list (BUER_CONTROL_TYPE), read by the user plugin.
	 */
	@Override
	public boolean isSupportMethod(String methodName) {
		return UserPlugin.getInstance().isSupported(methodName);
	}

	@Override
	public void pay(PayParams params) {
		Tsdk.getInstance().paySDK(params);
	}
}
