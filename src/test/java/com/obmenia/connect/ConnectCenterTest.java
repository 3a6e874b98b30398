/*
 * Exercises login, pay, role data, lifecycle forwarding, orientation and download end to end
 * against PlatformServer and MiCommplatform, checking what the game hears, what the server records
 * and which dialogs and toasts appear. Small helpers join fields from the server's logs, wait for
 * a dialog fragment by tag, find views by resource name through RUtils, and read private fields by
 * reflection.
 */
package com.obmenia.connect;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.obmenia.BeSdk;
import com.obmenia.LauncherActivityCallback;
import com.obmenia.MainActivityCallback;
import com.obmenia.PayParams;
import com.obmenia.SdkTestCase;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.ControlCenter;
import com.obmenia.sdk.DownloadCenter;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.okhttp.HttpConfig;
import com.obmenia.sdk.okhttp.OkHttpManger;
import com.obmenia.sdk.service.PayQueryRetryThread;
import com.obmenia.sdk.utils.RUtils;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import standin.PlatformServer;

public class ConnectCenterTest extends SdkTestCase {
    @Test
    public void loginGivesTheServersUser() throws Exception {
        Activity activity = startGame();
        assertEquals("1001", BaseInfo.gAppId);
        assertTrue(heard.contains("1:initThird success"));
        login(activity);
        // The server makes its own userID for the channel account mi-7, and the game must receive
        // that id rather than the channel's.
        String userID = PlatformServer.users().get("mi-7").get("userID");
        assertTrue(heard.contains("login:" + userID));
        assertEquals(userID, BeApi.getInstance().getUid());
    }

    private static String logged(String event, String key) {
        // Copies the server's log list before streaming it, then joins the chosen key of every
        // entry for that event in sorted order; role events with data types 1 to 6 give "123456".
        return new ArrayList<>(PlatformServer.logs()).stream().filter(q -> event.equals(q.get("event")))
                .map(q -> q.get(key)).sorted().collect(Collectors.joining());
    }

    private static View dialogView(Activity a, String tag) throws Exception {
        // Dialogs are shown as fragments that appear only after the looper runs, so the helper
        // waits before looking the tag up.
        waitFor(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static View view(View v, String id) {
        return v.findViewById(RUtils.addRInfo("id", id));
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static PayParams order() {
        PayParams p = new PayParams();
        p.setOrderID("g1");
        p.setPrice(6);
        return p;
    }

    @Test
    public void authListenerHearsEachLoginOutcome() throws Exception {
        Activity a = startGame();
        List<String> auth = new CopyOnWriteArrayList<>();
        BeSdk.getInstance().setOnAuthResultListener((ok, ret, msg, r) ->
                auth.add(ok + ":" + ret + ":" + (r == null ? null : r.getInfo().getUserID())));
        MiCommplatform.getInstance().setAccount("mi-7", "s");
        // replyNext makes the next server answer a refusal with ret 3, so the listener hears
        // false, 3 and no LoginReturn, and no user is set.
        PlatformServer.replyNext(200, "{\"ret\":3,\"msg\":\"no\"}");
        BeApi.getInstance().login(a);
        waitFor(() -> auth.size() == 1);
        assertEquals("false:3:null", auth.get(0));
        assertNull(BeSdk.getInstance().getUser());
        login(a);
        assertEquals("true:0:" + PlatformServer.users().get("mi-7").get("userID"), auth.get(1));
        // With the server stopped the request fails, and the listener hears that as ret -1.
        PlatformServer.stop();
        try {
            BeApi.getInstance().login(a);
            waitFor(() -> auth.size() == 3);
        } finally {
            // start runs in finally so later tests get a server even if the wait timed out.
            PlatformServer.start();
        }
        assertEquals("false:-1:null", auth.get(2));
        // With an auth listener set, the failure goes only to the listener and no onAuthResult
        // dialog opens; the next test, which sets no listener, sees the dialog.
        assertNull(a.getFragmentManager().findFragmentByTag("onAuthResult"));
    }

    @Test
    public void serverDownShowsToastAndDialogWithRequestId() throws Exception {
        Activity a = startGame();
        MiCommplatform.getInstance().setAccount("mi-7", "s");
        PlatformServer.stop();
        View v;
        try {
            BeApi.getInstance().login(a);
            v = dialogView(a, "onAuthResult");
        } finally {
            PlatformServer.start();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast ends with a line "requestId : " followed by 36 hex digits and dashes, the
        // length of a UUID string.
        assertTrue(toast, toast.matches("(?s).+\nrequestId : [-0-9a-f]{36}"));
        // The dialog repeats the toast text, and its left button is hidden.
        assertTrue(((TextView) view(v, "buer_content")).getText().toString().contains(toast));
        assertEquals(View.GONE, view(v, "buer_left").getVisibility());
        assertNull(BeSdk.getInstance().getUser());
    }

    @Test
    public void loginResultSetsUserRecordsReportsAndTells() throws Exception {
        startGame();
        LoginReturn.Info info = new LoginReturn.Info();
        info.setUid("u9");
        info.setUname("n9");
        LoginReturn r = new LoginReturn();
        r.setInfo(info);
        r.setSessionId("s9");
        // loginResult is called directly, with no channel or server login, to check what it does
        // with a LoginReturn.
        BeSdk.getInstance().loginResult(r);
        assertEquals("s9", BeSdk.getInstance().getUser().getSessionId());
        assertEquals("u9", BeApi.getInstance().getUid());
        // getAccount gives the user name n9, not the id.
        assertEquals("n9", ControlCenter.getInstance().getAccount(null));
        assertTrue(heard.contains("login:u9"));
        // The login report reaches the server after loginResult has returned, so the test waits
        // for it.
        waitFor(() -> logged("login", "uid").equals("u9"));
    }

    @Test
    public void logoutAndExitReportTheChannelsCodes() throws Exception {
        Activity a = startGame();
        BeApi.getInstance().logout(a);
        assertTrue(heard.contains("8:logout success"));
        BeApi.getInstance().exit(a);
        // exit reaches MiCommplatform, which records code 10001, and the process is killed
        // afterwards.
        assertEquals(10001, MiCommplatform.getInstance().getExitCode());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static UserExtraData ued(int type) {
        UserExtraData d = new UserExtraData();
        d.setDataType(type);
        d.setRoleID("r" + type);
        return d;
    }

    @Test
    public void submitExtendDataSendsTypesOneToSix() throws Exception {
        Activity a = startGame();
        for (int t = 0; t <= 7; t++) {
            BeApi.getInstance().submitExtendData(a, ued(t));
            // t % 7 == 0 picks exactly 0 and 7, the two types outside 1 to 6, and each of them
            // shows an error toast naming the type.
            if (t % 7 == 0) assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error datatype:" + t));
        }
        // The test waits for twelve server requests, the count that the six accepted types lead
        // to, before it reads roles and logs.
        waitFor(() -> PlatformServer.requests().size() == 12);
        assertEquals("123456", new ArrayList<>(PlatformServer.roles()).stream().map(q -> q.get("data_type"))
                .sorted().collect(Collectors.joining()));
        assertEquals("123456", logged("role", "data_type"));
        // Of the types sent, the channel gets role data only for 2 to 4, so r4 is the last role it
        // received.
        assertEquals("r4", MiCommplatform.getInstance().getRoleData().getRoleId());
        BaseInfo.gChannelId = "1";
        // With channel id "1" the channel call is skipped, so the role data stays at r4.
        BeApi.getInstance().submitExtendData(a, ued(3));
        assertEquals("r4", MiCommplatform.getInstance().getRoleData().getRoleId());
    }

    @Test
    public void payWithoutUserLogsInElseOrdersAndUsesChannelPay() throws Exception {
        Activity a = startGame();
        // Without a user, pay starts a channel login instead of making an order.
        BeApi.getInstance().pay(a, order());
        assertEquals(1, MiCommplatform.getInstance().getLoginCount());
        login(a);
        BeApi.getInstance().pay(a, order());
        waitFor(() -> heard.contains("11:pay fail"));
        // The server keeps the game's orderID g1 and its own orderId, and the cpOrderId handed to
        // the channel is that orderId.
        Map<String, String> o = PlatformServer.orders().values().iterator().next();
        assertEquals("g1", o.get("orderID"));
        assertEquals(o.get("orderId"), MiCommplatform.getInstance().getBuyInfo().getCpOrderId());
    }

    @Test
    public void payOnPlatformChannelUsesPayDialogAndRetriesQueries() throws Exception {
        Activity a = startGame();
        login(a);
        // Channel id "1" sends pay through the SDK's PayDialog instead of the channel's pay.
        BaseInfo.gChannelId = "1";
        BeApi.getInstance().pay(a, order());
        // buer_right starts the payment; the order is not marked paid, so the game hears "11:pay
        // fail" while retry queries continue in the background.
        view(dialogView(a, "PayDialog"), "buer_right").performClick();
        waitFor(() -> heard.contains("11:pay fail"));
        // The default OkHttp client is taken from OkHttpManger's private clients map so the test
        // can wait until none of its calls is still running.
        Dispatcher d = ((Map<?, OkHttpClient>) field(OkHttpManger.getInstance(), "clients"))
                .get(HttpConfig.DEFAULT_CLIENT_TYPE).dispatcher();
        for (int n = 1; n <= 2; n++) {
            assertEquals("", logged("pay", "success"));
            // Moving the looper forward by one retry delay fires the next Payquery, so round n
            // expects n queries in total.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PayQueryRetryThread.RETRY_DELAY_MS));
            int queries = n;
            waitFor(() -> d.runningCallsCount() == 0 && new ArrayList<>(PlatformServer.requests()).stream()
                    .filter(q -> "Payquery".equals(q.get("op"))).count() == queries);
            idle();
            waitFor(() -> d.runningCallsCount() == 0);
        }
        // Once both retries are done, the pay log records success as "0".
        assertEquals("0", logged("pay", "success"));
        BeApi.getInstance().pay(a, order());
        View v = dialogView(a, "PayDialog");
        // markPaid before the click lets the query find the order paid, so the game hears "10:pay
        // success".
        PlatformServer.markPaid(BaseInfo.gPayParams.getOrderID());
        view(v, "buer_right").performClick();
        waitFor(() -> heard.contains("10:pay success"));
    }

    @Test
    public void lifecycleCallsReachRegisteredCallbacks() throws Exception {
        List<String> calls = new ArrayList<>();
        // Both callbacks are registered before startGame so the main callback also sees onCreate,
        // which comes first in the expected list.
        BeSdk.getInstance().setActivityCallback(callback(MainActivityCallback.class, "m", calls));
        BeSdk.getInstance().setLauncherActivityCallbacks(callback(LauncherActivityCallback.class, "l", calls));
        Activity a = startGame();
        BeApi b = BeApi.getInstance();
        Intent i = new Intent();
        b.onStart(a);
        b.onRestart(a);
        b.onResume(a);
        b.onPause(a);
        b.onStop(a);
        b.onDestroy(a);
        b.onNewIntent(i);
        b.onConfigurationChanged(new Configuration());
        b.onSaveInstanceState(new Bundle());
        b.onActivityResult(1, 2, i);
        b.onRequestPermissionsResult(1, new String[0], new int[0]);
        b.onWindowFocusChanged(true);
        b.onLauncherResume(a);
        b.onLauncherNewIntent(i);
        // Every BeApi call reaches the main callback except the two launcher calls, which reach
        // only the launcher callback, in the same order they were made.
        assertEquals("monCreate,monStart,monRestart,monResume,monPause,monStop,monDestroy,monNewIntent,"
                + "monConfigurationChanged,monSaveInstanceState,monActivityResult,monRequestPermissionsResult,"
                + "monWindowFocusChanged,lonResume,lonNewIntent", String.join(",", calls));
    }

    @SuppressWarnings("unchecked")
    private static <T> T callback(Class<T> type, String tag, List<String> calls) {
        // The proxy records the tag and the method name for any call and returns null, which only
        // fits methods that return void.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            calls.add(tag + m.getName());
            return null;
        });
    }

    @Test
    public void setScreenOrientationTurnsTheActivity() throws Exception {
        Activity a = startGame();
        BeApi.getInstance().setScreenOrientation(BeApi.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape is mapped to sensor landscape, which lets the activity turn between both
        // landscape sides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void downloadSavesTheFileUnlessMd5Differs() throws Exception {
        Activity a = startGame();
        // Port 0 lets the system pick a free port, and the handler answers every path with the
        // same five bytes.
        HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        hs.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 5);
            ex.getResponseBody().write("hello".getBytes());
            ex.close();
        });
        hs.start();
        // DownloadCenter's private client is read so the test can wait until its calls are over.
        OkHttpClient client = (OkHttpClient) field(DownloadCenter.getInstance(), "client");
        File dir = Files.createTempDirectory("dl").toFile();
        try {
            String url = "http://127.0.0.1:" + hs.getAddress().getPort() + "/f";
            // The first digest matches the five served bytes and "00" cannot, so only ok.txt
            // should be kept.
            ControlCenter.getInstance().download(a, url, "ok.txt", false, "5d41402abc4b2a76b9719d911017c592", dir.getPath());
            ControlCenter.getInstance().download(a, url, "bad.txt", false, "00", dir.getPath());
            waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            hs.stop(0);
        }
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "ok.txt").toPath())));
        assertFalse(new File(dir, "bad.txt").exists());
    }
}
