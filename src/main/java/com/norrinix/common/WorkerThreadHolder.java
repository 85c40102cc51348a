package com.norrinix.common;

import android.os.HandlerThread;

/**
 * The ad SDK's worker thread that delivers task results off the main thread, started on first
 * use.
 */
public class WorkerThreadHolder extends HandlerThread {

    private static WorkerThreadHolder instance;

    private WorkerThreadHolder() {
        super("WorkerThreadHolder");
    }

    public static synchronized WorkerThreadHolder getInstance() {
        if (instance == null) {
            instance = new WorkerThreadHolder();
            instance.start();
        }
        return instance;
    }
}
