/*
 * Gives static access to one Handler bound to the looper of the shared ReaperHandlerThread
 * instance. Posted Runnables run one at a time, in posting order, on that background thread. Each
 * post, delayed post and removal is logged with the Runnable's toString before it is passed to the
 * Handler.
 */
package com.norrinix.common;

import android.os.Handler;
import android.os.Looper;

import com.fenlero.immo.Logger;

/**
 * Posts tasks to a shared background handler thread.
 */
public class AsyncHandler2 {
    private static final String TAG = "AsyncHandler";
    private static final Handler handler = new Handler(ReaperHandlerThread.getInstance().getLooper());

    private AsyncHandler2() {
    }

    public static Looper getLooper2() {
        return handler.getLooper();
    }

    public static void post(Runnable r) {
        Logger.d(TAG, "post r: " + r);
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        Logger.d(TAG, "postDelayed delayMillis: " + delayMillis + ", r: " +
                r);
        handler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        Logger.d(TAG, "remove r: " + r);
        handler.removeCallbacks(r);
    }
}
