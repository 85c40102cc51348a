/*
 * Maps integer install ids to callbacks so a later result broadcast can find the callback that
 * started it; id allocation and every map access share one lock.
 */
package com.dalrira.lib.xutils.pkg;

import android.util.SparseArray;

/**
 * 安装回调注册中心
 * 每次注册都会返回一个自增的id，id在达到上限（INT_MAX=2^31 - 1）后会重新从下限（INT_MIN = -2^31）开始自增。
 */
class CallbackRegistry {
    // 下一个用于标识安装请求的id
    private static int nextId;
    private static final Object lock = new Object();
    private static SparseArray<ResultCallback> callbacks = new SparseArray<ResultCallback>();

    private static int nextId() {
        synchronized (lock) {
            // Hands out the counter's value before incrementing, starting at 0; at
            // Integer.MAX_VALUE the counter jumps to Integer.MIN_VALUE, which is handed out next.
            if (nextId == Integer.MAX_VALUE) {
                nextId = Integer.MIN_VALUE;
            }
            nextId++;
            return nextId - 1;
        }
    }

    static int register(int id, ResultCallback callback) {
        // Integer.MIN_VALUE asks for a fresh id; any other id is used as given and replaces an
        // existing entry.
        if (id == Integer.MIN_VALUE) {
            id = nextId();
        }
        synchronized (lock) {
            callbacks.put(id, callback);
            return id;
        }
    }

    static ResultCallback lookup(int id) {
        synchronized (lock) {
            return callbacks.get(id);
        }
    }

    static void unregister(int id) {
        synchronized (lock) {
            callbacks.delete(id);
        }
    }
}
