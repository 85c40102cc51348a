package com.norrinix.common;

import android.os.HandlerThread;

/**
 * The ad SDK's thread for real-time tracking, started on first use.
 */
public class RealTimeTrackThread extends HandlerThread {

    private static RealTimeTrackThread instance;

    private RealTimeTrackThread() {
        super("RealTimeTrackThread");
    }

    public static synchronized RealTimeTrackThread getInstance() {
        if (instance == null) {
            instance = new RealTimeTrackThread();
            instance.start();
        }
        return instance;
    }
}
