/*
 * Sends SDK messages to Android's log at debug, info or verbose level, all under one shared tag.
 */
package com.zalbezo.gp.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "EyouSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
