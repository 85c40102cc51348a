/*
 * Works like AsyncHandler2 but is bound to the looper of the shared RealTimeTrackThread instance.
 * That gives it a separate queue, so its tasks do not wait behind work on the other handler's
 * thread. Each post, delayed post and removal is logged with the Runnable's toString.
 */
package com.norrinix.common;

import android.os.Handler;
import android.os.Looper;

import com.fenlero.immo.Logger;

public class AsyncRealTimeTrackHandler {
    private static final String TAG = "AsyncRealTimeTrackHandler";
    private static final Handler handler = new Handler(RealTimeTrackThread.getInstance().getLooper());

    private AsyncRealTimeTrackHandler() {
    }

    public static Looper getLooper3() {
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
