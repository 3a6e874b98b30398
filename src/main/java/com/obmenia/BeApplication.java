/*
 * Bootstraps the app process for the SDK and the Xiaomi game platform. Android calls
 * attachBaseContext before onCreate, so BeSdk loads its SDKParams there first; onCreate then reads
 * the Xiaomi app ID and key from those params, hands the Application to BeSdk, and starts
 * MiCommplatform. Configuration changes are forwarded to BeSdk, which passes them on to its
 * registered activity callbacks.
 */
package com.obmenia;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obmenia.sdk.log.Log;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class BeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("application onAppCreate");
        BeSdk.getInstance().onAppCreate(this);
        // This relies on attachBaseContext having already filled BeSdk's params, since
        // getSDKParams returns null until then.
        final String appId = BeSdk.getInstance().getSDKParams().getString("XiaomiAppID");
        final String appKey = BeSdk.getInstance().getSDKParams().getString("XiaomiAppKey");
        Log.i("appId：" + appId);
        // Only whether the key is present is logged: a null key prints null, and any other value
        // prints a mask.
        Log.i("appKey：" + (appKey == null ? null : "***"));

        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void onMiSplashEnd() {

            }

            @Override
            public void finishInitProcess(List<String> needGrantpermissions, int status) {
                Log.i("xiaomi init success " + status);
            }

        });
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("application attachBaseContext");
        BeSdk.getInstance().onAppAttachBaseContext(this, base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BeSdk.getInstance().onConfigurationChanged(newConfig);
    }
}
