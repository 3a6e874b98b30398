/*
 * Drives the SDK's dialogs on a started game: the common error dialog and its title-tap reset, the
 * protocol guideline, account center, phone binding, the real-name form, the pay dialog, the float
 * view and the permission rationale. Helpers find a dialog fragment by tag and a view inside it by
 * resource name, idle after each click so its effect lands, and count server requests by their
 * "do" field.
 */
package com.obmenia.sdk.dialog;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKParams;
import com.obmenia.SdkTestCase;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.permission.PermissionManager;
import com.obmenia.sdk.permission.ProtocolGuideline;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;

public class DialogsTest extends SdkTestCase {
    private final List<String> got = new CopyOnWriteArrayList<>();

    private static DialogFragment frag(Activity a, String tag) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    private static <T extends View> T v(Activity a, String tag, String id) {
        // The id name is resolved through RUtils, so a name that does not exist gives 0 instead of
        // failing at this point.
        return frag(a, tag).getView().findViewById(RUtils.addRInfo("id", id));
    }

    private static String text(Activity a, String tag, String id) {
        return ((TextView) v(a, tag, id)).getText().toString();
    }

    private static void click(Activity a, String tag, String id) {
        v(a, tag, id).performClick();
        // Idling after the click lets any dialog it opens or closes take effect before the test
        // checks it.
        idle();
    }

    private static long sent(String what) {
        return PlatformServer.requests().stream().filter(q -> what.equals(q.get("do"))).count();
    }

    private static void tap(View title, int times) {
        for (int i = 0; i < times; i++) {
            title.performClick();
        }
    }

    @Test
    public void commonDialogShowsCodeAndSixQuickTitleTapsClearKeptIds() throws Exception {
        Activity a = startGame();
        // Agent id 7 and site id 8 are stored first so the reset can be seen to replace them with
        // 100 and 200.
        SPUtils.put(a, "BUER_AGENT_ID", "7");
        SPUtils.put(a, "BUER_SITE_ID", "8");
        BeSdk.getInstance().showCommonDialog(-3, "bad");
        idle();
        assertTrue(text(a, "onAuthResult", "buer_content").contains("-3:bad"));
        assertEquals(View.GONE, v(a, "onAuthResult", "buer_left").getVisibility());
        View title = v(a, "onAuthResult", "buer_title");
        // Five quick taps only warn, with a toast saying the local ids are about to be deleted.
        tap(title, 5);
        assertEquals("您即将删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        Thread.sleep(700); // System.currentTimeMillis in SDK code is the real clock
        // The taps after the pause start a new run; right after six of them the agent id is still
        // 7.
        tap(title, 6);
        assertEquals("7", CommonUtils.getAgentId(a));
        tap(title, 1);
        idle();
        assertEquals("您已删除本地广告位和渠道位", ShadowToast.getTextOfLatestToast());
        // One more tap completes the run: both ids fall back to 100 and 200 and the dialog closes.
        assertEquals("100", CommonUtils.getAgentId(a));
        assertEquals("200", CommonUtils.getSiteId(a));
        assertNull(frag(a, "onAuthResult"));
    }

    @Test
    public void guidelineWaitsForConsentThenIsSkipped() throws Exception {
        Activity a = startGame();
        Runnable r = () -> got.add("run");
        ProtocolGuideline.showOnlyBySdk(a, r);
        idle();
        // Answering the first dialog with buer_left neither runs r nor stores consent, so show
        // opens the guideline again.
        click(a, "ProtocolGuideline", "buer_left");
        ProtocolGuideline.show(a, r);
        idle();
        assertTrue(got.isEmpty());
        assertTrue(text(a, "ProtocolGuideline", "buer_content").contains("用户协议"));
        // buer_right gives consent and runs r once.
        click(a, "ProtocolGuideline", "buer_right");
        assertEquals(1, got.size());
        // With consent stored, showOnlyBySdk runs r at once and opens no dialog.
        ProtocolGuideline.showOnlyBySdk(a, r);
        idle();
        assertEquals(2, got.size());
        assertNull(frag(a, "ProtocolGuideline"));
        Field f = BeSdk.class.getDeclaredField("developInfo");
        f.setAccessible(true);
        // With developInfo swapped for empty SDKParams, show also runs r directly, which brings
        // the count to 3.
        f.set(BeSdk.getInstance(), new SDKParams(new Properties()));
        ProtocolGuideline.show(a, r);
        assertEquals(3, got.size());
    }

    @Test
    public void accountCenterShowsTheUserOrStartsLogin() throws Exception {
        Activity a = startGame();
        // Without a user, accountCenter starts a channel login and opens no dialog.
        BeApi.getInstance().accountCenter(a);
        idle();
        assertEquals(1, MiCommplatform.getInstance().getLoginCount());
        assertNull(frag(a, "userCenterDialog"));
        login(a);
        BeApi.getInstance().accountCenter(a);
        idle();
        Map<String, String> u = PlatformServer.users().get("mi-7");
        String c = text(a, "userCenterDialog", "buer_content");
        // The account dialog must show both the server's username and its userID.
        assertTrue(c, c.contains(u.get("username")) && c.contains(u.get("userID")));
    }

    @Test
    public void bindPhoneChecksTheFieldAndHandsOnTheServersAnswer() throws Exception {
        Activity a = startGame();
        login(a);
        BeApi.getInstance().bindPhone(a, (ok, msg) -> got.add(ok + ":" + msg));
        idle();
        // Submitting with the field empty only shows a toast; the final count of 2 shows that
        // nothing was sent.
        click(a, "bindingPhoneDialog", "buer_submit");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) v(a, "bindingPhoneDialog", "buer_phone")).setText("13800000000");
        click(a, "bindingPhoneDialog", "buer_submit");
        waitFor(() -> got.size() == 1);
        assertEquals("true:绑定成功", got.get(0));
        assertEquals("1", PlatformServer.users().get("mi-7").get("bindPhone"));
        BeApi.getInstance().bindPhone(a, (ok, msg) -> got.add(ok + ":" + msg));
        idle();
        ((TextView) v(a, "bindingPhoneDialog", "buer_phone")).setText("12345");
        // The short number is still sent to the server, and its refusal text reaches the callback
        // with false.
        click(a, "bindingPhoneDialog", "buer_submit");
        waitFor(() -> got.size() == 2);
        assertEquals("false:手机号格式不正确", got.get(1));
        assertEquals(2, sent("bindPhone"));
    }

    @Test
    public void authenticationNoticeLeadsToTheForm() throws Exception {
        Activity a = startGame();
        login(a);
        BeApi.getInstance().authentication(a, (ok, msg) -> got.add(ok + ":" + msg));
        idle();
        // Accepting the notice closes it and opens AuthenticationDialog.
        click(a, "AuthenticationNoticeDialog", "buer_right");
        assertNull(frag(a, "AuthenticationNoticeDialog"));
        // An empty form only shows a toast, which is why sent("auth") is 1 after the filled form
        // is submitted.
        click(a, "AuthenticationDialog", "buer_submit");
        assertEquals("请输入真实姓名和身份证号", ShadowToast.getTextOfLatestToast());
        ((TextView) v(a, "AuthenticationDialog", "buer_real_name")).setText("张三");
        ((TextView) v(a, "AuthenticationDialog", "buer_id_card")).setText("11010119900307123X");
        click(a, "AuthenticationDialog", "buer_submit");
        waitFor(() -> got.size() == 1);
        assertEquals("true:认证成功", got.get(0));
        assertEquals(1, sent("auth"));
    }

    @Test
    public void payDialogCancelGives33AndUnpaidGives11() throws Exception {
        Activity a = startGame();
        PayParams p = new PayParams();
        p.setOrderID("O1");
        p.setPrice(6);
        BaseInfo.gPayParams = p;
        // With price 6 and 0.5 passed in, the dialog shows 3.00, and the later pay request carries
        // the same amount.
        PayDialog.show(a, "25", 0.5);
        idle();
        assertTrue(text(a, "PayDialog", "buer_content").contains("3.00"));
        // buer_left cancels, and the game hears "33:pay cancel".
        click(a, "PayDialog", "buer_left");
        assertTrue(heard.contains("33:pay cancel"));
        PayDialog.show(a, "25", 0.5);
        idle();
        click(a, "PayDialog", "buer_right");
        waitFor(() -> heard.contains("11:pay fail"));
        // The last request the server saw is the pay request, with the game's order id O1 and
        // amount 3.00.
        Map<String, String> q = PlatformServer.requests().get(PlatformServer.requests().size() - 1);
        assertEquals("O1 3.00", q.get("oi") + " " + q.get("amount"));
    }

    @Test
    public void floatViewFollowsLoginPauseResumeAndOpensAccountCenter() throws Exception {
        Activity a = startGame();
        ViewGroup content = a.findViewById(android.R.id.content);
        // n is the child count before login, so the float view is the one extra child added under
        // content.
        int n = content.getChildCount();
        login(a);
        idle();
        assertEquals(n + 1, content.getChildCount());
        // Pause takes the float view away and resume puts it back.
        BeApi.getInstance().onPause(a);
        assertEquals(n, content.getChildCount());
        BeApi.getInstance().onResume(a);
        assertEquals(n + 1, content.getChildCount());
        // A click on the float view opens the account center.
        content.getChildAt(n).performClick();
        idle();
        assertNotNull(frag(a, "userCenterDialog"));
        // hideFloatView removes the view and also keeps the next resume from adding it again.
        BeApi.getInstance().hideFloatView();
        assertEquals(n, content.getChildCount());
        BeApi.getInstance().onResume(a);
        assertEquals(n, content.getChildCount());
    }

    @Test
    public void deniedPermissionAsksAgainThenOpensSettings() throws Exception {
        Activity a = startGame();
        PermissionManager pm = PermissionManager.getDefault();
        pm.init(a);
        String w = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // onDestroy in finally releases the manager even when an assertion fails.
        try {
            for (int i = 1; i <= 4; i++) {
                // Each round reports the write permission as denied and then checks that the
                // rationale dialog names it.
                pm.onRequestPermissionsResult(new WeakReference<>(a), 1, new String[]{w},
                        new int[]{PERMISSION_DENIED}, () -> got.add("all"));
                idle();
                assertTrue(text(a, "showRequestDialog", "buer_content").contains("写入储存卡权限"));
                // buer_right asks for the permission again in every round, and only the fourth
                // round also opens the app's details settings page.
                click(a, "showRequestDialog", "buer_right");
                ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
                assertEquals(w, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
                assertEquals(i == 4, next != null
                        && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.intent.getAction()));
            }
            // The permission is never granted, so the all-granted callback never runs.
            assertTrue(got.isEmpty());
        } finally {
            pm.onDestroy();
        }
    }
}
