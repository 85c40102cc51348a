package com.norrinix.common;

import android.os.HandlerThread;

/**
 * The ad SDK's shared background thread, started on first use.
 */
public class ReaperHandlerThread extends HandlerThread {

    private static ReaperHandlerThread instance;

    private ReaperHandlerThread() {
        super("ReaperHandlerThread");
    }

    public static synchronized ReaperHandlerThread getInstance() {
        if (instance == null) {
            instance = new ReaperHandlerThread();
            instance.start();
        }
        return instance;
    }
}
