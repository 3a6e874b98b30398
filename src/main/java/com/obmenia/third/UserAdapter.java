/*
 * Game-facing user adapter that runs the parent's handling and then forwards each lifecycle call
 * to the shared Tsdk instance. Building one initializes the SDK with the activity and BeSdk's
 * params. Capability checks are answered from a comma-separated list.
 */
package com.obmenia.third;

import android.app.Activity;

import com.obmenia.BeSdk;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.utils.Arrays;
import com.obmenia.sdk.utils.CommonUtils;

import java.util.ArrayList;

public class UserAdapter extends com.obmenia.UserAdapter {

	public UserAdapter(Activity activity) {
		super();
		Tsdk.getInstance().initSDK(activity,BeSdk.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		super.login();
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		super.logout();
		Tsdk.getInstance().logoutSDK();
	}
	
	@Override
	public void submitExtraData(UserExtraData extraData) {
		super.submitExtraData(extraData);
		Tsdk.getInstance().submitExtraData(extraData);
	}
	
	@Override
	public void exit() {
		super.exit();
		Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		// 支持的方法以逗号分隔
		String allMethodStr = CommonUtils.getControlType(BeSdk.getInstance()
				.getActivity());

		// Splits on each comma in turn, so "login,logout,pay" becomes login, logout and pay. A
		// trailing comma in "a," adds an empty entry, and a list with no commas becomes a single
		// entry.
		ArrayList<String> methodList = new ArrayList<String>();
		while (allMethodStr.contains(",")) {
			String method = allMethodStr.substring(0,
					allMethodStr.indexOf(","));
			allMethodStr = allMethodStr.substring(
					allMethodStr.indexOf(",") + 1,
					allMethodStr.length());
			methodList.add(method);
		}
		methodList.add(allMethodStr);

		String[] str = new String[methodList.size()];

		for (int i = 0; i < methodList.size(); i++) {
			str[i] = methodList.get(i);
		}

		return Arrays.contain(str, methodName);

	}

}
