package com.lordalia.helpterlib;

import android.util.Log;

/**
 * Writes debug messages to logcat under one tag.
 */
public class LogUtil {

    private static final String TAG = "dd";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
