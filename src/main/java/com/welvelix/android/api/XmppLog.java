/*
 * Static wrappers over Android Log that write every entry under one fixed tag. Each message is
 * prefixed with the caller name in brackets, for example "[ConnMgr] on service connected".
 */
package com.welvelix.android.api;

import android.util.Log;

public class XmppLog {
    private static String TAG = "XMPP.SDK";

    public static void debug(String who, String message) {
        Log.d(TAG, "[" + who + "] " + message);
    }

    public static void errorWithCause(String who, String message, Throwable e) {
        Log.e(TAG, "[" + who + "] " + message, e);
    }

    public static void error(String who, String message) {
        Log.e(TAG, "[" + who + "] " + message);
    }

    public static void info(String who, String message) {
        Log.i(TAG, "[" + who + "] " + message);
    }
}
