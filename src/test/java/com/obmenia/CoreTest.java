/*
 * Drives the SDK from a started game through BeApi and checks what reaches MiCommplatform and what
 * the game callback hears. The tests cover app keys, plugin loading, which method names the
 * control list allows, pay codes mapped to results, role data filtering, the no-network guard and
 * a failed channel login. Each test builds on startGame from SdkTestCase and then reads the state
 * that MiCommplatform recorded.
 */
package com.obmenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obmenia.plugin.PayPlugin;
import com.obmenia.plugin.PushPlugin;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.BeApi;
import com.obmenia.third.Tsdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

public class CoreTest extends SdkTestCase {
    @Test
    public void appStartGivesXiaomiTheConfiguredIdAndKey() {
        // This test never calls startGame, so the id and key must already have been handed over
        // when the app started.
        assertEquals("2882303761500000000", MiCommplatform.getInstance().getAppInfo().getAppId());
        assertEquals("5120000000000", MiCommplatform.getInstance().getAppInfo().getAppKey());
    }

    @Test
    public void loaderMakesTheChannelUserPluginAndNullForMissingOnes() throws Exception {
        Activity a = startGame();
        assertTrue(heard.contains("1:initThird success"));
        assertTrue(MiCommplatform.getInstance().isUserAgreed());
        assertTrue(SdkParamsLoader.getInstance().load(1, a) instanceof com.obmenia.third.UserAdapter);
        // No plugin of type 3 exists here, so load returns null instead of throwing.
        assertNull(SdkParamsLoader.getInstance().load(3));
        // startPush must not fail while push is unsupported, and startPush is not in the allowed
        // list.
        PushPlugin.getInstance().startPush();
        assertFalse(PushPlugin.getInstance().isSupported("startPush"));
    }

    @Test
    public void supportedMethodsComeFromControlType() throws Exception {
        startGame();
        for (String m : new String[]{"login", "exit", "pay"}) assertTrue(m, UserPlugin.getInstance().isSupported(m));
        // "logou" shows that a name must match in full, not as a prefix, and the empty name is
        // refused as well.
        for (String m : new String[]{"logou", "share", ""}) assertFalse(m, UserPlugin.getInstance().isSupported(m));
        assertTrue(PayPlugin.getInstance().isSupported("pay"));
    }

    @Test
    public void channelPayCodesReachTheGame() throws Exception {
        Activity a = startGame();
        login(a);
        // Codes pair by index with results: 0 gives "10:pay success", -18004 gives "33:pay cancel"
        // and -18003 gives "11:pay fail".
        int[] codes = {0, -18004, -18003};
        String[] results = {"10:pay success", "33:pay cancel", "11:pay fail"};
        for (int i = 0; i < 3; i++) {
            MiCommplatform.getInstance().setPayCode(codes[i]);
            PayParams p = new PayParams();
            p.setOrderID("g" + i);
            p.setPrice(6);
            BeApi.getInstance().pay(a, p);
            // r is copied into a local that is effectively final so the lambda below can read it.
            String r = results[i];
            waitFor(() -> heard.contains(r));
            MiBuyInfo b = MiCommplatform.getInstance().getBuyInfo();
            // The cpOrderId sent to the channel is the key of the server's order, and that order
            // keeps the game's own id, g0 to g2.
            assertEquals("g" + i, PlatformServer.orders().get(b.getCpOrderId()).get("orderID"));
            assertEquals(6, b.getAmount());
        }
    }

    @Test
    public void onlyRoleTypes2To4ReachXiaomi() throws Exception {
        Activity a = startGame();
        // Types 1 and 5 come first, while getRoleData is still null; an accepted type sent earlier
        // would leave its role behind and break the assertNull.
        for (int t : new int[]{1, 5, 2, 3, 4}) {
            UserExtraData d = new UserExtraData();
            d.setDataType(t);
            d.setRoleID("r" + t);
            d.setServerID("s");
            d.setGuildId("g" + t);
            d.setGuildName("guild");
            BeApi.getInstance().submitExtendData(a, d);
            RoleData r = MiCommplatform.getInstance().getRoleData();
            if (t == 1 || t == 5) {
                assertNull(r);
            } else {
                // The guild id and guild name arrive at the channel as zone id and zone name.
                assertEquals("r" + t + "s" + "g" + t + "guild", r.getRoleId() + r.getServerId() + r.getZoneId() + r.getZoneName());
            }
        }
    }

    @Test
    public void noNetworkStopsLoginBeforeXiaomi() throws Exception {
        Activity a = startGame();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // net is kept so the second pay can run with the connection restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        // pay without a user starts the login
        BeApi.getInstance().pay(a, new PayParams());
        // A count of zero shows the network check stopped the login before any channel call.
        assertEquals(0, MiCommplatform.getInstance().getLoginCount());
        assertEquals("网络不可用，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);
        BeApi.getInstance().pay(a, new PayParams());
        // With the network back, the same pay without a user reaches the channel login once.
        assertEquals(1, MiCommplatform.getInstance().getLoginCount());
    }

    @Test
    public void failedXiaomiLoginReachesTheGame() throws Exception {
        Activity a = startGame();
        // no Xiaomi account: miLogin answers -102
        BeApi.getInstance().login(a);
        idle();
        assertTrue(heard.contains("5:login fail"));
        // After the failure Tsdk must not report that a login is still being invoked.
        assertFalse(Tsdk.getInstance().isInvokeLogin());
    }
}
