package com.syvotia.common.utils;

import android.util.Log;

/**
 * Log helper of the base layer. Every line goes to logcat under "Bricks" with its own tag in
 * front, and only while LOG_SWITCH is on.
 */
public class BLog {

    private static final String LOG_TAG = "Bricks";

    public static boolean LOG_SWITCH = false;

    /**
     * Turns logging on for debug-log builds; called once at start.
     */
    public static void init() {
        LOG_SWITCH = CommonUtils.isLogDebugMode();
    }

    public static void d(String msg) {
        if (LOG_SWITCH) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (LOG_SWITCH) {
            Log.d(LOG_TAG, "[" + tag + "] " + msg);
        }
    }

    public static void i(String msg) {
        if (LOG_SWITCH) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_SWITCH) {
            Log.i(LOG_TAG, "[" + tag + "] " + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_SWITCH) {
            Log.w(LOG_TAG, "[" + tag + "] " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_SWITCH) {
            Log.e(LOG_TAG, "[" + tag + "] " + msg);
        }
    }
}
