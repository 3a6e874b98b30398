/*
 * Every step it overrides from BaseTUserPay has an empty body, so a call that reaches a step the
 * subclass did not override returns at once, with no effect and no callback from here.
 */
package com.obmenia.third;

import com.obmenia.PayParams;
import com.obmenia.SDKParams;
import com.obmenia.UserExtraData;

/**
 * Empty bodies for the channel template, so a channel overrides only what it needs.
 */
public abstract class SDKAdapter extends BaseTUserPay {

	@Override
	protected void getParams(SDKParams params) {
	}

	@Override
	protected void init() {
	}

	@Override
	protected void login() {
	}

	@Override
	protected void logout() {
	}

	@Override
	protected void pay(PayParams params) {
	}

	@Override
	protected void exit() {
	}

	@Override
	protected void submitExtraData(UserExtraData extraData) {
	}
}
