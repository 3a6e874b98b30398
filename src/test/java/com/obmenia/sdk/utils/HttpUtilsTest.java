/*
 * Drives the SDK's HTTP layer against the in-process PlatformServer: Rec records what each
 * callback hook is given, order() posts a do=order request through the HttpUtils builder, and
 * lastRequest() reads back the parameters the server saw. The tests cover a reply reaching onNext
 * on the main thread, failures (server down, HTTP 500, a body that is not JSON) reaching both
 * error hooks while the progress dialog goes away, metadata and stored-id fallbacks, the
 * synchronous post, and ActivityStringCallback reading the body off the main thread.
 */
package com.obmenia.sdk.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.obmenia.SdkTestCase;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.okhttp.ActivityStringCallback;
import com.obmenia.sdk.okhttp.HttpConfig;
import com.obmenia.sdk.okhttp.OkHttpManger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import standin.PlatformServer;

public class HttpUtilsTest extends SdkTestCase {
    /**
     * Each hook only stores its arguments; the tests poll these fields with waitFor and assert on
     * them afterwards.
     */
    static class Rec extends Callback<PayOrderResult> {
        PayOrderResult next;
        String url, params, requestId;
        boolean onMain;

        Rec() {
            super(PayOrderResult.class);
        }

        @Override
        public void onErrorData(int code, String msg, String url, String params) {
            this.url = url;
            this.params = params;
        }

        @Override
        protected void onNext(PayOrderResult t) {
            // Captured here because the assertion runs later on the test thread; the tests expect
            // onNext on the main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            next = t;
        }

        @Override
        protected void onError(int code, String msg, String requestId) {
            // The failure test waits on this field, so every failure path must reach onError with
            // a non-null request id.
            this.requestId = requestId;
        }
    }

    static Rec order(Activity a, boolean show) {
        Rec rec = new Rec();
        // The order ID mixes a space, an ampersand, an equals sign and a non-ASCII character, so
        // getting it back unchanged from the server's decoded params shows the SDK encoded it.
        HttpUtils.getInstance().postBASE_URL().addDo("order").addParams("orderID", "g 1&=中")
                .isShowprogressDia(a, show, "wait").build().execute(rec);
        return rec;
    }

    static Map<String, String> lastRequest() {
        // Requests are appended in arrival order, so the last one is the newest; with none
        // recorded, get(-1) throws.
        return PlatformServer.requests().get(PlatformServer.requests().size() - 1);
    }

    @Test
    public void requestReachesServerAndReplyReachesOnNext() throws Exception {
        Activity activity = startGame();
        // Runs once with the game activity and once with null, so the request must still go out
        // and reach onNext without an activity.
        for (Activity a : new Activity[]{activity, null}) {
            Rec rec = order(a, false);
            waitFor(() -> rec.next != null);
            assertTrue(rec.onMain);
            // Looks the order up by the id the server returned, which shows the reply was parsed
            // into rec.next.
            Map<String, String> o = PlatformServer.orders().get(rec.next.getInfo().getOrderId());
            assertEquals("g 1&=中", o.get("orderID"));
            // game_id and channel_id are not set by order(), so the SDK must add them; 1001 is the
            // same value getIntFromMetaData returns for BUER_GAME_ID below.
            assertEquals("1001", o.get("game_id"));
            assertEquals("25", o.get("channel_id"));
            assertEquals(1.0, rec.next.getInfo().getDiscount(), 0);
        }
    }

    @Test
    public void failedRequestReachesBothErrorsAndDropsItsDialog() throws Exception {
        Activity activity = startGame();
        for (int i = 0; i < 3; i++) {
            // i=0 stops the server so the connection fails; i=1 answers HTTP 500; i=2 answers 200
            // with a body that is not JSON.
            if (i == 0) PlatformServer.stop();
            else PlatformServer.replyNext(i == 1 ? 500 : 200, "not json");
            try {
                Rec rec = order(activity, true);
                // With show true a progress dialog is open before any reply, and the test takes it
                // as the latest dialog.
                Dialog d = ShadowDialog.getLatestDialog();
                assertTrue(d.isShowing());
                waitFor(() -> rec.requestId != null);
                assertFalse(d.isShowing());
                assertNull(rec.next);
                assertEquals(BaseService.getBASE_URL(), rec.url);
                // The params given to onErrorData start with do=order and end with the request_id
                // given to onError, so both hooks describe the same request.
                assertTrue(rec.params.startsWith("do=order&") && rec.params.endsWith("request_id=" + rec.requestId));
                // Skipped for i=0 because a stopped server records nothing; otherwise the id
                // reported must be the one the server received.
                if (i > 0) assertEquals(rec.requestId, lastRequest().get("request_id"));
            } finally {
                // Restarts the server even when an assertion fails; start() returns at once if it
                // is already running.
                PlatformServer.start();
            }
        }
    }

    @Test
    public void metaDataIsReadAndClearedIdsFallBackToIt() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(1001, CommonUtils.getIntFromMetaData(c, "BUER_GAME_ID"));
        assertEquals("demo_app_key", CommonUtils.getStringFromMetaData(c, "BUER_APP_KEY"));
        assertEquals("login,logout,exit,submitExtraData,pay", CommonUtils.getControlType(c));
        SPUtils.put(c, "BUER_AGENT_ID", "7");
        SPUtils.put(c, "BUER_SITE_ID", "8");
        assertEquals("7", CommonUtils.getAgentId(c));
        assertEquals("8", CommonUtils.getSiteId(c));
        // After clearing, the test expects the stored 7 and 8 to give way to 100 and 200.
        AdDataCleaner.clearChannels(c);
        AdDataCleaner.clearAdSlots(c);
        assertEquals("100", CommonUtils.getAgentId(c));
        assertEquals("200", CommonUtils.getSiteId(c));
    }

    @Test
    public void postSynBackStringReturnsTheBody() throws Exception {
        startGame();
        // Queued before the call, so this exact body comes back instead of the server's own
        // answer.
        PlatformServer.replyNext(200, "{\"ret\":7}");
        // Run on its own thread and bounded by the 10-second get, so a hung call fails the test
        // rather than stalling it.
        FutureTask<String> f = new FutureTask<>(() -> OkHttpManger.getInstance()
                .postSynBackString(BaseService.getBASE_URL(), HttpConfig.DEFAULT_CLIENT_TYPE, "do=log&event=x"));
        new Thread(f).start();
        assertEquals("{\"ret\":7}", f.get(10, TimeUnit.SECONDS));
        assertEquals("x", lastRequest().get("event"));
        // The server records the User-Agent header, and the SDK is expected to end it with ";
        // JXTW".
        assertTrue(lastRequest().get("User-Agent").endsWith("; JXTW"));
    }

    @Test
    public void activityCallbackReadsTheBodyOffTheMainThread() throws Exception {
        Activity activity = startGame();
        // Thread-safe holders because the callback and the body read run on another thread.
        List<String> got = new CopyOnWriteArrayList<>();
        AtomicReference<Thread> reader = new AtomicReference<>();
        ActivityStringCallback callback = new ActivityStringCallback(activity) {
            @Override
            public void onSuccess(String postBack) {
                got.add(postBack);
            }

            @Override
            public void onError(Exception exception) {
                got.add("error " + exception.getMessage());
            }
        };
        // Records which thread reads the body, which is what the test is about.
        Source body = new ForwardingSource(new Buffer().writeUtf8("{}")) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                reader.set(Thread.currentThread());
                return super.read(sink, byteCount);
            }
        };
        Response response = new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, 2, Okio.buffer(body))).build();
        // onResponse is called from a thread other than main, as OkHttp would call it, with null
        // for the call argument.
        Thread okHttpThread = new Thread(() -> callback.onResponse(null, response));
        okHttpThread.start();
        okHttpThread.join();
        // got is checked only after idle(), so onSuccess may arrive through the main looper; the
        // body itself must still be read on okHttpThread.
        idle();
        assertEquals(List.of("{}"), got);
        assertSame(okHttpThread, reader.get());
    }
}
