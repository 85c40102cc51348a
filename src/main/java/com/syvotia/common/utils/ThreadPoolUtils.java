package com.syvotia.common.utils;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pools by type, each made on first use. Type 0 is the shared pool for start-up and
 * loading work.
 */
public class ThreadPoolUtils {

    private static final SparseArray<ExecutorService> sPools = new SparseArray<>();

    public static void execute(int type, Runnable runnable) {
        ExecutorService pool;
        synchronized (sPools) {
            pool = sPools.get(type);
            if (pool == null) {
                pool = Executors.newCachedThreadPool();
                sPools.put(type, pool);
            }
        }
        pool.execute(runnable);
    }
}
