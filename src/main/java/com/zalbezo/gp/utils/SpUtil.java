/*
 * Stores and reads SDK values in one private SharedPreferences file. The typed accessor is chosen
 * from the runtime class of the value being written or the default being read. putString and
 * getString are String-typed wrappers over put and get.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. get reads a value of the default's type.
 */
public class SpUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("eyou_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Boolean, Integer, Long and Float keep their type. Anything else is stored as String.valueOf
     * text, so a null value is stored as "null".
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but later reads through the same preferences see
        // the new value at once.
        editor.apply();
    }

    /**
     * The default's class decides which getter runs, so it must match how the key was written.
     * Asking for an int key with a String default calls getString, which throws
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default also ends up here, and null is returned when the key is absent.
        return sp.getString(key, (String) defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return (String) get(context, key, defaultValue);
    }
}
