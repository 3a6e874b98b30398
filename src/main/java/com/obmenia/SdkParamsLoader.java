/*
 * Finds the channel's configuration and plugins at run time. load(Context) reads the developer
 * config from assets into SDKParams. load(type) builds a plugin by reflection from a fixed table
 * of class names. The loader is a lazily created singleton with no state of its own.
 */
package com.obmenia;

import android.app.Activity;
import android.content.Context;

import com.obmenia.sdk.log.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * Loads the developer config and creates the channel's plugins by their fixed class names.
 */
public class SdkParamsLoader {
    /**
     * Plugin classes in the channel package, by type: 1 user, 2 pay, 3 push, 4 share, 5 analytics,
     * 6 download.
     */
    private static final String[] PLUGINS = {"UserAdapter", "PayAdapter", "PushAdapter",
            "ShareAdapter", "AnalyticsAdapter", "DownloadAdapter"};
    private static SdkParamsLoader instance;

    private SdkParamsLoader() {
    }

    public static SdkParamsLoader getInstance() {
        if (instance == null) {
            instance = new SdkParamsLoader();
        }
        return instance;
    }

    /**
     * Reads assets/developer_config.properties as UTF-8; a missing file gives empty params.
     */
    public SDKParams load(Context context) {
        Properties props = new Properties();
        // Any failure, including a missing file, is logged and the Properties are still returned;
        // if nothing was read, every getString then returns null.
        try (Reader reader = new InputStreamReader(context.getAssets().open("developer_config.properties"), "UTF-8")) {
            props.load(reader);
        } catch (Exception e) {
            Log.e("load developer_config.properties fail: " + e.getMessage());
        }
        return new SDKParams(props);
    }

    public Object load(int type) {
        // Passes a null activity, so a type 1 plugin built through this overload gets null as its
        // Activity constructor argument.
        return load(type, null);
    }

    /**
     * Returns null when the class of that type is not packaged or cannot be created. Only the user
     * plugin (type 1) takes the activity.
     */
    public Object load(int type, Activity activity) {
        try {
            // Type 2 resolves to com.obmenia.third.PayAdapter. A type of 0 or 7 falls outside the
            // table, and its index exception is caught below, giving null.
            Class<?> plugin = Class.forName("com.obmenia.third." + PLUGINS[type - 1]);
            if (type == 1) {
                return plugin.getConstructor(Activity.class).newInstance(activity);
            }
            return plugin.getConstructor().newInstance();
        } catch (Exception e) {
            Log.i("plugin " + type + " not loaded: " + e);
            return null;
        }
    }
}
