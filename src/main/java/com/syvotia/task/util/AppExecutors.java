package com.syvotia.task.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Background thread for database work.
 */
public class AppExecutors {
    private static final Executor DISK_IO = Executors.newSingleThreadExecutor();

    public static Executor diskIO() {
        return DISK_IO;
    }
}
