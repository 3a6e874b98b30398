/*
 * Reflection helpers that reach optional third-party libraries and framework internals by class
 * name, so the SDK runs without them. When a class, method or field is absent, each call swallows
 * the exception, and only installLeakCanary prints it. getIsRoot falls back to false, and the
 * resume helpers do nothing unless the named engine activity class is on the classpath.
 */
package com.obmenia.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@Keep
public class ClassInvokeUtils {
    @Keep
    public static void installLeakCanary(Application application) {
        try {
            // Invokes the static LeakCanary.install(Application) with a null receiver.
            Class<?> leakCanaryClass = Class.forName("com.squareup.leakcanary.LeakCanary");
            Method installMethod = leakCanaryClass.getMethod("install", Application.class);
            installMethod.invoke(null, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsRoot() {
        boolean isRoot = false;
        try {
            Class<?> safeManagerClass = Class.forName("com.hardy.safeverify.SafeManager");
            Method isRootMethod = safeManagerClass.getMethod("isRoot");
            // Unboxes the static isRoot() result; any reflection failure keeps the default false.
            isRoot = (boolean) isRootMethod.invoke(null);
        } catch (Exception e) {
        }
        return isRoot;
    }

    public static void env(Context context, InvocationHandler handler, ClassLoader classLoader) {
        try {
            Class<?> safeManagerClass = Class.forName("com.hardy.safeverify.SafeManager");
            Class<?> callBackClass = Class.forName("com.hardy.safeverify.SafeManager$CallBack");
            Method envMethod = safeManagerClass.getMethod("env", Context.class, callBackClass);
            // Builds a dynamic proxy implementing the CallBack interface, defined through the
            // given class loader, so every callback call is routed to handler.
            Object callBack = Proxy.newProxyInstance(classLoader, new Class[]{callBackClass}, handler);
            envMethod.invoke(null, context, callBack);
        } catch (Exception e) {
        }
    }


    public static void closeAndroidPDialog() {
        try {
            // Looks up the private String constructor of PackageParser$Package and makes it
            // accessible without invoking it; failures here are ignored apart from the next block.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {

        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // Fetches the process's ActivityThread and sets its mHiddenApiWarningShown flag to
            // true, so the framework treats the hidden API warning as already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    /**
     * 恢复
     */
    @SuppressWarnings("rawtypes")
    public static void resumeUnityPlayer(Activity activity) {
        try {
            // Throws ClassNotFoundException when Unity is not present, which skips everything
            // below.
            Class.forName("com.unity3d.player.UnityPlayerActivity");
            Field view = null;
            Class tClass = activity.getClass();
            // Walks from the activity's class up toward Object; getDeclaredField throws when a
            // class lacks mUnityPlayer, so the search moves on to the superclass until some class
            // declares it.
            while (tClass != Object.class) {
                try {
                    view = tClass.getDeclaredField("mUnityPlayer");
                    if (view != null) {
                        break;
                    }
                } catch (Exception e) {
                }
                tClass = tClass.getSuperclass();
            }
            if (view != null) {
                view.setAccessible(true);
                Object unityPlayer = view.get(activity);
                // Calls the player's public resume() and then reports window focus gained to the
                // activity.
                Method method = unityPlayer.getClass().getMethod("resume");
                method.invoke(unityPlayer);
                activity.onWindowFocusChanged(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 恢复
     */
    @Keep
    public static void resumeCocos2dx(Activity activity) {
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
            // Forces the focus-gained callback only when the activity exists and currently lacks
            // window focus.
            if (activity != null && !activity.hasWindowFocus()) {
                activity.onWindowFocusChanged(true);
            }
        } catch (Exception e) {
        }
    }

}
