/*
 * Shared base for the SDK tests. It records game callbacks in heard, brings PlatformServer up
 * before each test, resets static state afterwards, and offers helpers to start the game, sign in
 * and wait. waitFor loops over idle and a short sleep, so that work posted to the main looper by
 * background calls gets to run between checks.
 */
package com.obmenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obmenia.connect.ConnectCenter;
import com.obmenia.plugin.PayPlugin;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.floatView.FloatViewManager;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.third.BaseTUserPay;
import com.obmenia.third.Tsdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/**
 * Runs each test on a fresh SDK: the stand-in server is up and empty, and the singletons that
 * the previous test filled are dropped after it (Robolectric keeps static state between tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /** What the game heard: "action:result" and "login:userID". */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Results and logins are stored as plain strings, so a test checks an outcome with
     * heard.contains, for example "10:pay success".
     */
    protected final SDKCallBack game = new SDKCallBack() {
        @Override
        public void onSdkResult(int action, String result) {
            heard.add(action + ":" + result);
        }

        @Override
        public void onLoginSuccess(SDKUser user, boolean isShowPro) {
            heard.add("login:" + user.getUserID());
        }
    };

    @Before
    public void startServer() throws Exception {
        PlatformServer.start();
        // clear runs after start so each test sees no users, orders, requests or logs left by the
        // previous one.
        PlatformServer.clear();
    }

    @After
    public void dropSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{BeSdk.class, ConnectCenter.class, UserPlugin.class, PayPlugin.class,
                Tsdk.class, FloatViewManager.class}) {
            // Each listed class keeps its singleton in a private static field named instance,
            // which is set to null here by reflection.
            setStatic(c, "instance", null);
        }
        // state is put back to the first constant of its enum type, which is read from the field
        // itself so the enum never has to be named here; getField only finds a public field.
        setStatic(BaseTUserPay.class, "state", BaseTUserPay.class.getField("state").getType().getEnumConstants()[0]);
        MiCommplatform.reset();
        // BaseInfo's session, channel id and pending pay params are cleared, and isShowFloatView
        // goes back to true.
        BaseInfo.gSessionObj = null;
        BaseInfo.gChannelId = null;
        BaseInfo.gPayParams = null;
        BaseInfo.isShowFloatView = true;
    }

    /** A resumed game activity with the SDK inited as BeApi.initSDK does it. */
    protected Activity startGame() throws Exception {
        // setup runs create, start and resume, so the activity is already resumed when initSDK
        // sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeApi.getInstance().initSDK(activity, null, game);
        // idle lets whatever initSDK posted to the main looper finish before the test goes on.
        idle();
        return activity;
    }

    /** Signs in with a Xiaomi account and waits for the platform's user. */
    protected void login(Activity activity) throws Exception {
        // The account has to be set before login so MiCommplatform answers the login with it.
        MiCommplatform.getInstance().setAccount("mi-7", "mi-session");
        BeApi.getInstance().login(activity);
        waitFor(() -> BeSdk.getInstance().getUser() != null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for at most about ten seconds. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with a 25 ms sleep make 10000 ms, plus the time spent idling; the condition
        // is checked before each round, so a condition that already holds costs nothing.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // If done never held, the test fails here with the message "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows writing private fields, and passing null as the target works only
        // because the field is static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
