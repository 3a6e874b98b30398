/*
 * Checks that ClassInvokeUtils and BeApi reach the optional host libraries (leak detection, root
 * check, Unity and Cocos2d-x activities) by reading back what each class recorded.
 */
package com.obmenia.sdk.utils;

import static org.junit.Assert.*;

import android.app.Application;

import com.hardy.safeverify.SafeManager;
import com.obmenia.SdkTestCase;
import com.obmenia.sdk.BeApi;
import com.squareup.leakcanary.LeakCanary;
import com.unity3d.player.UnityPlayerActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ClassInvokeUtilsTest extends SdkTestCase {
    /**
     * Exposes the player's resume count so the test can see that BeApi.onStart resumed it exactly
     * once.
     */
    public static class Unity extends UnityPlayerActivity {
        int resumes() {
            return mUnityPlayer.getResumeCount();
        }
    }

    public static class Cocos extends Cocos2dxActivity {
        boolean focus;

        /**
         * Stores the flag instead of passing it on, so the test can see that BeApi.onResume
         * reported focus.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            focus = hasFocus;
        }
    }

    @Test
    public void reflectiveCallsReachTheirLibraries() {
        Application app = RuntimeEnvironment.getApplication();
        ClassInvokeUtils.installLeakCanary(app);
        assertSame(app, LeakCanary.getInstalled());
        SafeManager.setRoot(true);
        assertTrue(ClassInvokeUtils.getIsRoot());
        List<String> got = new ArrayList<>();
        // The handler plays the root callback and records method name plus first argument, so a
        // root flag of true reads onResulttrue.
        ClassInvokeUtils.env(app, (proxy, m, args) -> got.add(m.getName() + args[0]), getClass().getClassLoader());
        // The root flag is static, so it is reset at once to keep it from reaching later tests.
        SafeManager.setRoot(false);
        assertEquals("[onResulttrue]", got.toString());
        Unity u = Robolectric.buildActivity(Unity.class).create().get();
        BeApi.getInstance().onStart(u);
        assertEquals(1, u.resumes());
        Cocos c = Robolectric.buildActivity(Cocos.class).create().get();
        BeApi.getInstance().onResume(c);
        assertTrue(c.focus);
    }
}
