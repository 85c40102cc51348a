package com.fenlero.immo;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the ad SDK's short tasks on the main thread, after the caller has returned.
 */
public class TaskExecutor {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void execute(Task task) {
        handler.post(task);
    }

    public abstract static class Task implements Runnable {
    }
}
