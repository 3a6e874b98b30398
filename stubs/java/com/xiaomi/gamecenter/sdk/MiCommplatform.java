// Stand-in for Xiaomi's game-center SDK: only the members this project calls.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static MiCommplatform instance;
    private MiAppInfo appInfo;
    private MiBuyInfo buyInfo;
    private RoleData roleData;
    private String uid;
    private String sessionId;
    private int payCode = -18003;
    private int exitCode;
    private int loginCount;
    private boolean userAgreed;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** Keeps the app info and reports init done (status 0, no permissions to grant). */
    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        getInstance().appInfo = appInfo;
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    /** Code 0 with the account set by setAccount; -102 and no info when none is set. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        loginCount++;
        if (uid == null) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo(uid, sessionId));
        }
    }

    /**
     * Answers at once with the stored code and shows nothing, unlike Xiaomi's SDK, which opens its
     * payment screen first.
     */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        this.buyInfo = buyInfo;
        listener.finishPayProcess(payCode);
    }

    /**
     * Always answers 10001 at once, unlike Xiaomi's SDK, which first shows its exit dialog.
     */
    public void miAppExit(Activity activity, OnExitListner listener) {
        exitCode = 10001;
        listener.onExit(exitCode);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        this.roleData = roleData;
    }

    // ---- test hooks ----

    /** Drops the instance and all it kept. */
    public static void reset() {
        instance = null;
    }

    /** The account miLogin answers with; a null uid means no account (-102). */
    public void setAccount(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    /** The code miUniPay answers; -18003 (unpaid) until set. */
    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public MiAppInfo getAppInfo() {
        return appInfo;
    }

    public MiBuyInfo getBuyInfo() {
        return buyInfo;
    }

    public RoleData getRoleData() {
        return roleData;
    }

    /** The code the last miAppExit answered, 0 before any. */
    public int getExitCode() {
        return exitCode;
    }

    public boolean isUserAgreed() {
        return userAgreed;
    }

    public int getLoginCount() {
        return loginCount;
    }
}
