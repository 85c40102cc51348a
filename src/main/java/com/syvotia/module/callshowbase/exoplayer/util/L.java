package com.syvotia.module.callshowbase.exoplayer.util;

import android.util.Log;

/**
 * Log of the video player; prints only while the player config enables it.
 */
public class L {
    private static final String TAG = "VideoPlayer";

    private static boolean isDebug = true;

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }
}
