package com.fenlero.immo;

import android.util.Log;

/**
 * Log output of the ad SDK.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
