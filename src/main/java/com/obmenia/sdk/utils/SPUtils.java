/*
 * Wraps one private SharedPreferences file in put and get, which choose the typed setter or getter
 * from the runtime type of the value or the default. Each call opens the file by name again, and
 * writes go through apply, so they land in memory at once and on disk later.
 */
package com.obmenia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps across launches, in one SharedPreferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "buer_sdk";

    /** Booleans and integers keep their type; anything else is kept as text. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // String.valueOf turns null into the text "null", and a Long or Float is kept as text,
            // so reading such a value back needs a String default.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** The type of defaultValue decides the type read. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any default other than Boolean or Integer is cast to String here, so a Long default
        // throws ClassCastException while a null default passes through.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
