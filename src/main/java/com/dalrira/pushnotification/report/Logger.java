package com.dalrira.pushnotification.report;

import android.util.Log;

/**
 * Log output of the push SDK under one tag prefix.
 */
public class Logger {

    private static final String PREFIX = "PushSDK-";

    public static void debug(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }

    public static void error(String tag, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(t), t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(PREFIX + tag, message, t);
    }
}
