/*
 * Runs a third-party SDK through init, login, logout, pay and exit, leaving the SDK-specific work
 * to abstract hooks that a subclass implements. The public xxxSDK methods log and call those
 * hooks, and the subclass reports outcomes through the protected success and failure callbacks.
 * These callbacks move the shared static state and pass a numeric code and message to
 * BeSdk.onResult. The state checks compare enum ordinals, so the constants must stay in lifecycle
 * order.
 */
package com.obmenia.third;

import android.app.Activity;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKParams;
import com.obmenia.UserExtraData;
import com.obmenia.LoginGate;
import com.obmenia.sdk.log.Log;

public abstract class BaseTUserPay {

	
	protected enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	};

	/* 当前SDK的状态 */
	public static SDKState state = SDKState.StateDefault;

	private final String logTag = "buer";

	/**
	 * Set when loginSDK runs before init has finished. Nothing here resets it, so every later
	 * initSDK call also calls loginSDK.
	 */
	private boolean loginPending;
	
	protected Activity activity;
	
	public BaseTUserPay() {
		super();
	}
	
	private void loadParams(SDKParams params) {
		Log.i(logTag, "f get params");
		getParams(params);
	}
	
	public void initSDK(Activity activity, SDKParams params) {
		this.activity = activity;
		initSDK(params);
	}

	/**
	 * loginSDK checks isInited again. Login goes ahead only if init() reached StateInited before
	 * returning; otherwise init() runs a second time and the login stays pending.
	 */
	public void initSDK(SDKParams params) {
		loadParams(params);
		Log.i(logTag, "f initThird sdk");
		init();
		/* 初始化前请求过登录，初始化后继续登录 */
		if (loginPending) {
			loginSDK();
		}
	}
	
	/**
	 * Has three outcomes. From StateDefault (ordinal 0, below 2) it queues the login and starts
	 * init. If LoginGate refuses, it returns without changing state or reporting anything.
	 * Otherwise it enters StateLogin and calls login().
	 */
	public void loginSDK() {
		Log.i(logTag, "f login sdk");
		if (!isInited()) {
			Log.e(logTag, "not initThird");
			loginPending = true;
			init();
			return;
		}
		if (!LoginGate.canLogin(BeSdk.getInstance().getActivity())) {
			return;
		}
		state = SDKState.StateLogin;
		login();
	}

	public void logoutSDK() {
		Log.i(logTag, "f logout sdk");
		logout();
	}

	/**
	 * 执行支付
	 * 
	 * @param params
	 */
	public void paySDK(PayParams params) {
		Log.i(logTag, "f pay sdk");
		pay(params);
	}

	private boolean isInited() {
		// True for StateInited, StateLogin and StateLogined (ordinals 2 to 4).
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/**
	 * True only for StateLogin (ordinal 3), meaning a login has started but has not finished.
	 */
	public boolean isInvokeLogin() {
		return state.ordinal() >= SDKState.StateLogin.ordinal()
				&& state.ordinal() < SDKState.StateLogined.ordinal();
	}
	
	protected void logoutSucc() {
		// Falls back to StateInited rather than StateDefault, so the next login skips init.
		state = SDKState.StateInited;
		BeSdk.getInstance().onResult(8,"logout success");
	}

	protected void initSucc() {
		state = SDKState.StateInited;
		BeSdk.getInstance().onResult(1,"initThird success");
		Log.i(logTag, "initThird success");
	}

	protected void paySucc() {
		BeSdk.getInstance().onResult(10,"pay success");
	}
	
	protected void payFail() {
		BeSdk.getInstance().onResult(11,"pay fail");
	}
	
	protected void payCancel() {
		BeSdk.getInstance().onResult(33, "pay cancel");
	}

	/**
	 * Only changes the state and sends no result, so the subclass has to report the login to the
	 * game itself.
	 */
	protected void loginSucc() {
		state = SDKState.StateLogined;
	}

	/**
	 * Ends a login that failed or was cancelled, so the game hears of it and may log in again.
	 */
	protected void loginFail() {
		state = SDKState.StateInited;
		BeSdk.getInstance().onResult(5, "login fail");
	}
	
	protected void exitSucc() {
		BeSdk.getInstance().onResult(34, "exit success");
	}

	/* 获取SDK渠道参数 */
	protected abstract void getParams(SDKParams params);

	/* 以下是主要操作均由子类继承实现，为保证接口的一致性需要尽量实现接口方法 */
	protected abstract void init();

	protected abstract void login();

	protected abstract void logout();

	protected abstract void pay(PayParams params);

	protected abstract void exit();
	
	protected abstract void submitExtraData(UserExtraData extraData);

}
