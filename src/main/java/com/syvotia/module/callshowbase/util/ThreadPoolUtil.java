/*
 * Provides shared background execution: a fixed pool sized from the CPU count, a single-thread
 * executor, a public ThreadPoolExecutor and a background HandlerThread looper that is started when
 * the class loads. Task wraps work so that doInBackground runs on a pool thread, while onSuccess,
 * onFail and onCancel are posted to the main looper. A volatile state field decides which of those
 * callbacks a run posts.
 */
package com.syvotia.module.callshowbase.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.Nullable;

import com.syvotia.module.callshowbase.SLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    public static Looper BG_LOOPER;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Half the cores, capped at 4 and at least 1: 8 cores give 4, 6 give 3, and 1 core gives
     * max(1, 0) = 1.
     */
    private static final int THREADS_NUM = Math.max(1, ((CPU_COUNT / 2) < 4 ? (CPU_COUNT / 2) : 4));
    private static final ExecutorService mFixedThreadPool =
            Executors.newFixedThreadPool(THREADS_NUM);
    private static final ExecutorService mSingleThreadPool =
            Executors.newSingleThreadExecutor();

    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private static final BlockingQueue<Runnable> taskQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * Core size is the core count and maximum size is double it, with idle extra threads kept for
     * 1 second. The queue is unbounded, and on rejection DiscardOldestPolicy drops the oldest
     * queued task and retries.
     */
    public static final ExecutorService executorService = new ThreadPoolExecutor(
            CPU_COUNT,
            CPU_COUNT * 2,
            KEEP_ALIVE_TIME,
            KEEP_ALIVE_TIME_UNIT,
            taskQueue,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    static {
        // getLooper() blocks until the new thread has prepared its looper, so BG_LOOPER is set
        // once class initialization finishes.
        BG_LOOPER = ThreadPoolUtil.newHandlerThread("MgzBg").getLooper();
    }

    /**
     * Ignores null; see Task.cancel for when cancelling has an effect.
     */
    public static void cancel(@Nullable final Task task) {
        if (task == null) {
            return;
        }
        task.cancel();
    }

    public static <T> void execute(@Nullable final Task<T> task) {
        if (null == task) return;
        mFixedThreadPool.execute(task);
    }

    public static void execute(@Nullable final Runnable runnable) {
        if (null == runnable) return;
        mFixedThreadPool.execute(runnable);
    }

    /**
     * Runs on the single-thread executor, so tasks submitted here run one after another in
     * submission order.
     */
    public static <T> void executeBySingle(@Nullable final Task<T> task) {
        if (null == task) return;
        mSingleThreadPool.execute(task);
    }

    public static void executeBySingle(@Nullable final Runnable runnable) {
        if (null == runnable) return;
        mSingleThreadPool.execute(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static HandlerThread newHandlerThread(final String name) {
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    /**
     * Posts callbacks to the main looper. If no main looper could be obtained, the runnable runs
     * at once on the calling thread.
     */
    private static class Deliver {
        private static final Handler MAIN_HANDLER;

        static {
            Looper mainLooper = null;
            try {
                mainLooper = Looper.getMainLooper();
            } catch (Exception ignore) {
            }
            MAIN_HANDLER = mainLooper != null ? new Handler(mainLooper) : null;
        }

        static void post(final Runnable runnable) {
            if (MAIN_HANDLER != null) {
                MAIN_HANDLER.post(runnable);
            } else {
                runnable.run();
            }
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {

        @Override
        public void onCancel() {
            SLog.e("ThreadUtils", "onCancel: " + Thread.currentThread());
        }

        @Override
        public void onFail(final Throwable t) {
            SLog.e("ThreadUtils", "onFail: ", t);
        }
    }

    /**
     * NEW until the task is cancelled, finishes or fails; CANCELLED, COMPLETING and EXCEPTIONAL
     * mark which callback was posted.
     */
    public abstract static class Task<T> implements Runnable {
        private static final int NEW = 0;
        private static final int COMPLETING = 1;
        private static final int CANCELLED = 2;
        private static final int EXCEPTIONAL = 3;

        private volatile int state = NEW;

        @Nullable
        public abstract T doInBackground();

        public abstract void onSuccess(@Nullable T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        /**
         * Only a task still in NEW can be cancelled; it becomes CANCELLED and onCancel is posted
         * to the main thread. A running task is not interrupted, but run() then drops its result.
         */
        public void cancel() {
            if (state != NEW) {
                return;
            }
            state = CANCELLED;

            Deliver.post(new Runnable() {
                @Override
                public void run() {
                    onCancel();
                }
            });
        }

        @Override
        public void run() {
            try {
                // A task cancelled before it started does no work. Otherwise the state is reset to
                // NEW and doInBackground runs, and if the state changed meanwhile, for example
                // because cancel() was called during the work, the result is discarded and
                // onSuccess is not posted.
                if (state == CANCELLED) {
                    return;
                }
                state = NEW;
                final T result = doInBackground();
                if (state != NEW) {
                    return;
                }
                state = COMPLETING;
                Deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(result);
                    }
                });
            } catch (final Throwable throwable) {
                // A failure after a cancel is dropped without a callback; otherwise the task
                // becomes EXCEPTIONAL and onFail receives the throwable on the main thread.
                if (state != NEW) {
                    return;
                }
                state = EXCEPTIONAL;
                Deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        onFail(throwable);
                    }
                });
            }
        }
    }
}
