package com.dalrira.serversdk.custom.internal.common.util;

import android.util.Log;

import com.dalrira.serversdk.custom.ServerSdk;

/** Debug log of the server SDK, written only while ServerSdk debug is on. */
public class LogUtil {

    private static final String TAG = "ServerSdk";

    public static void d(String msg) {
        if (ServerSdk.isDebug()) {
            Log.d(TAG, msg);
        }
    }
}
