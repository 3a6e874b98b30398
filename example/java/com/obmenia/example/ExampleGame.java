/*
 * Runs one whole game session as a JUnit test under Robolectric. It starts PlatformServer, gives
 * MiCommplatform an account and builds GameActivity, whose onCreate inits the SDK. It then drives
 * login, role data, pay, account center and exit through the BeApi singleton. Each step is
 * followed by settle, because replies come back asynchronously and are delivered on the main
 * looper. The test prints what it sees instead of asserting, so it passes as long as nothing
 * throws.
 */
package com.obmenia.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.BeApi;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/**
 * Plays a game session under Robolectric (Android's stand-in host) against the stand-in platform server:
 * init, login, role data, pay, account center and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws Exception {
        PlatformServer.start();
        // The account is set before GameActivity is built, so it is already in place when the SDK
        // inits and the login step runs.
        MiCommplatform.getInstance().setAccount("xiaomi_10086", "xiaomi-session");

        System.out.println("== init");
        // setup() takes the activity through create, start and resume, so initSDK and the
        // forwarded lifecycle calls have all run before the first settle.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();

        System.out.println("== login");
        BeApi.getInstance().login(game);
        settle();
        System.out.println("getUid() = " + BeApi.getInstance().getUid());

        System.out.println("== role data");
        UserExtraData role = new UserExtraData();
        role.setDataType(2);
        role.setRoleID("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("1");
        role.setServerID("s1");
        role.setServerName("一区");
        BeApi.getInstance().submitExtendData(game, role);
        settle();

        System.out.println("== pay");
        PayParams pay = new PayParams();
        pay.setOrderID("game-order-1");
        // ConnectCenter.pay sends this price as String.valueOf(6.0), which is "6.0" on the wire.
        pay.setPrice(6);
        pay.setRoleId("r1");
        pay.setRoleName("剑客");
        pay.setRoleLevel(1);
        pay.setServerName("一区");
        BeApi.getInstance().pay(game, pay);
        settle();

        System.out.println("== account center");
        BeApi.getInstance().accountCenter(game);
        settle();
        // The account center is looked for by the fragment tag "userCenterDialog"; a null lookup
        // prints false.
        System.out.println("account center shown: "
                + (game.getFragmentManager().findFragmentByTag("userCenterDialog") != null));

        System.out.println("== exit");
        BeApi.getInstance().exit(game);
        settle();
        System.out.println("Xiaomi exit answered " + MiCommplatform.getInstance().getExitCode() + ": the SDK ended the process");
    }

    /** Lets replies from the server reach the main thread. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idle plus a 50 ms sleep give replies about 1.5 seconds per step. idle
        // runs what is queued on the main looper, and the sleep lets network threads post more.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
