package com.syvotia.common.utils;

import com.norrinix.common.AsyncHandler2;

/**
 * The shared background handler thread, under the name the modules use; the work is done by
 * AsyncHandler2.
 */
public class AsyncHandler {

    public static void postDelayed(Runnable r, long delayMillis) {
        AsyncHandler2.postDelayed(r, delayMillis);
    }
}
