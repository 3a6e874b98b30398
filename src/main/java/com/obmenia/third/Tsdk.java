/*
 * Connects the Xiaomi game center SDK (MiCommplatform) to the wrapper's lifecycle through a single
 * lazily created instance. init records the user's agreement and reports success straight away.
 * login, pay and exit start the SDK's own flows and map the integer codes from its listeners onto
 * the wrapper's success, fail and cancel callbacks. A successful login builds a URL-encoded JSON
 * payload and hands it to BeSdk on the UI thread. Role data is passed on only for some data types.
 */
package com.obmenia.third;

import android.os.Bundle;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.utils.CommonUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Tsdk extends SDKAdapter {
	private static Tsdk instance;

	public static Tsdk getInstance() {
		if (instance == null) {
			instance = new Tsdk();
		}
		return instance;
	}

	@Override
	public void getParams(SDKParams params) {
		super.getParams(params);
	}

	@Override
	public void init() {
		super.init();
		
		// initSucc is called right after this, without waiting for any callback, so a pending
		// login resumes as soon as initSDK returns.
		MiCommplatform.getInstance().onUserAgreed(BeSdk.getInstance().getActivity());

		initSucc();		
	}

	/**
	 * 登陆
	 */
	@Override
	public void login() {
		// miLogin opens the SDK's login flow, and its result arrives later in finishLoginProcess.
		super.login();		
		
		// 调用小米SDK的登陆接口
		MiCommplatform.getInstance().miLogin(BeSdk.getInstance().getActivity(), new OnLoginProcessListener(){

			@Override
			public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
				Log.i("xiaomi login code = " + code);
				
				// A failed or cancelled login is reported as one; an in-progress code leaves state
				// at StateLogin.
				switch(code){
				// 登陆成功
				case 0:
					Log.i("xiaomi login success");
					Log.i("xiaomi uid = "+miAccountInfo.getUid());
					Log.i("xiaomi getSessionId = "+miAccountInfo.getSessionId());
										
					// The values are copied into finals so the Runnable can capture them. result
					// is null if building or encoding the payload threw.
					final String uid = miAccountInfo.getUid();
					final String session = miAccountInfo.getSessionId();
					final String result = getThirdLoginParam(uid, session);
					Log.i("xiaomi login success "+result);
					

					// onLoginResult runs before loginSucc updates the state, so isLogined() is
					// still false inside that call.
					BeSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BeSdk.getInstance().onLoginResult(result, true);
							loginSucc();
						}
					});
					

					break;

				case -102:
					Log.e("xiaomi login fail");
					loginFail();
					break;

				case -12:
					Log.e("xiaomi login cancel");
					loginFail();
					break;

					// 任务执行中
				case -18006:
					Log.e("xiaomi logining");
					break;

				default:
					// 登陆失败
					Log.e("xiaomi login fail");
					loginFail();
					break;
				}				

			}

		});
	}

	/**
	 * 登出
	 */
	@Override
	public void logout() {
		super.logout();
		logoutSucc();
	}

	/**
	 * 支付
	 */
	@Override
	public void pay(PayParams params) {
		super.pay(params);

		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(params.getOrderID());
		miBuyInfo.setCpUserInfo("");
		// The cast to int drops any fractional part of the price.
		miBuyInfo.setAmount((int)params.getPrice());
		
		Bundle miBundle = new Bundle();
		// The extra-info bundle sends balance and partyName as empty strings and the role level as
		// text.
		miBundle.putString("balance", "");
		miBundle.putString("vip", params.getVip());
		miBundle.putString("lv", String.valueOf(params.getRoleLevel()));
		miBundle.putString("partyName", "");
		miBundle.putString("roleName", params.getRoleName());
		miBundle.putString("roleId", params.getRoleId());
		miBundle.putString("serverName", params.getServerName());		
		miBuyInfo.setExtraInfo(miBundle);
		// 这里调用SDK支付方法并设置支付结果监听器
		MiCommplatform.getInstance().miUniPay(BeSdk.getInstance().getActivity(), miBuyInfo, new OnPayProcessListener() {

			@Override
			public void finishPayProcess(int code) {
				Log.e("xiaomi pay code = " + code);
				
				// 支付成功（小米SDK支付成功和失败都在这里会回调，用code码来区分）
				switch (code) {
				case 0:
					paySucc();					
					break;
					// 取消购买
				case -18004:
					payCancel();					
					break;
					// 支付失败
				case -18003:					
					payFail();
					break;
					// 正在进行中
				case -18006:
					
					// No callback fires for this code, so the game gets no pay result from this
					// call.
					break;
					// 其他信息
				default:
					payFail();
					break;
				}
			}

		});
		
	}

	@Override
	public void exit() {
		super.exit();
		MiCommplatform.getInstance().miAppExit(BeSdk.getInstance().getActivity(), new OnExitListner() {
			
			@Override
			public void onExit(int code) {
				Log.e("exit code = "+code);
				// Only code 10001 kills the process. Any other code just logs and leaves the app
				// running, and exitSucc is not called here.
				if(code == 10001)
				{
					// 强制关闭程序
					android.os.Process.killProcess(android.os.Process.myPid());
				}
				
			}
		});
	}

	
	@Override
	protected void submitExtraData(UserExtraData extraData) {
		super.submitExtraData(extraData);
		
		// Only data types 2, 3 and 4 are sent. The guild id and name are put into the SDK's zone
		// fields.
		if(extraData.getDataType() == 2 || extraData.getDataType() == 3 || extraData.getDataType() == 4){
			RoleData roleData = new RoleData();  
			roleData.setLevel(extraData.getRoleLevel());  
			roleData.setRoleId(extraData.getRoleID());  
			roleData.setRoleName(extraData.getRoleName());  
			roleData.setServerId(extraData.getServerID());  
			roleData.setServerName(extraData.getServerName());  
			roleData.setZoneId(extraData.getGuildId());  
			roleData.setZoneName(extraData.getGuildName());  
			MiCommplatform.getInstance().submitRoleData(BeSdk.getInstance().getActivity(), roleData);
		}
	}
	
	/**
	 * Builds a JSON object with uid, session, uuid, agent_id and site_id, then URL-encodes the
	 * whole text as UTF-8, so {"uid":"42"… becomes %7B%22uid%22%3A%2242%22…. Any exception is
	 * printed and null is returned.
	 */
	protected String getThirdLoginParam(String openid,String accessToken) {
		String resultString= null;
		JSONObject obj=new JSONObject();
		try {			
			obj.put("uid", openid);
			obj.put("session", accessToken);
						
			obj.put("uuid", CommonUtils.getDeviceParams(BeSdk.getInstance().getActivity()));
			obj.put("agent_id", CommonUtils.getAgentId(BeSdk.getInstance()
					.getActivity()));
			obj.put("site_id", CommonUtils.getSiteId(BeSdk.getInstance()
					.getActivity()));
						
			
			resultString = URLEncoder.encode(obj.toString(), "utf-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
}
