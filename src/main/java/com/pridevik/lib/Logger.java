/*
 * Static wrappers over android.util.Log that write each message at the chosen level under one
 * fixed tag, so the app's logs can be filtered together.
 */
package com.pridevik.lib;

import android.util.Log;

public class Logger {

    private static final String TAG = "ALEX";

    public static void v(String content) {
        Log.v(TAG, content);
    }

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }

    public static void w(String content) {
        Log.w(TAG, content);
    }

    public static void e(String content) {
        Log.e(TAG, content);
    }
}
