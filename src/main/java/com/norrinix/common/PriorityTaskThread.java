/*
 * Runs queued tasks on a single worker thread in priority order, lowest number first, so
 * URGENT_PRIORITY (-16) runs before DEFAULT_PRIORITY (0) and LOW_PRIORITY (16).
 * PriorityTask.execute wraps compute with onPrepare, a CPU-time TaskTimer and onComplete.
 * LooperTask takes its work from a TaskBody and, when done, sends a message to a NotifyHandler.
 * The TaskCallback therefore runs on the main looper or the shared WorkerThreadHolder looper, not
 * on the worker. shutdown ends the loop by setting a flag and enqueuing a no-op task to unblock
 * take().
 */
package com.norrinix.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.fenlero.immo.Logger;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

public final class PriorityTaskThread extends Thread {

    private static final String TAG = "PriorityTaskDaemon";
    /**
     * Static, so the flag one thread's run() sets applies to all instances and every LooperTask.
     * It is read once, at thread start.
     */
    private static boolean debugEnabled;
    private boolean stopRequested = false;
    private PriorityBlockingQueue taskQueue;

    @SuppressLint("NewApi")
    public PriorityTaskThread() {
        super(TAG);
        // Plain subtraction cannot overflow because enqueue limits priorities to -16..16. The
        // capacity of 20 only sizes the initial array; a PriorityBlockingQueue is unbounded.
        this.taskQueue = new PriorityBlockingQueue(20, new Comparator<PriorityTask>() {
            public int compare(PriorityTask task1, PriorityTask task2) {
                return task1.getPriority() - task2.getPriority();
            }
        });
    }

    private boolean isStopRequested() {
        return this.stopRequested;
    }

    public int getQueueSize() {
        return this.taskQueue.size();
    }

    /**
     * Accepts only non-null, enabled tasks whose priority is exactly -16 or within 0..16. For
     * example, -1 or 17 returns false and the task is not queued.
     */
    public boolean enqueue(PriorityTask task) {
        if (task != null && task.isEnabled()) {
            if (task.getPriority() != PriorityTask.URGENT_PRIORITY && (task.getPriority() < 0 || task.getPriority() > PriorityTask.LOW_PRIORITY)) {
                return false;
            } else {
                this.taskQueue.offer(task);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Blocks the calling thread until run() exits, so calling it from the worker thread itself
     * would never return. If the join is interrupted, it prints the trace and returns without
     * waiting.
     */
    public void shutdown() {
        this.stopRequested = true;
        // Wake up the worker blocked in take() so it can see the stop flag
        this.taskQueue.offer(new PriorityTaskThread.PriorityTask(PriorityTask.LOW_PRIORITY) {
            protected Object compute() {
                return null;
            }
        });

        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the task's own priority, so the task keeps -16 if it is queued again later.
     */
    public boolean enqueueUrgent(PriorityTask task) {
        task.setPriority(PriorityTask.URGENT_PRIORITY);
        return this.enqueue(task);
    }

    /**
     * Does not wake the worker. If the worker is blocked in take(), it sees the flag only after
     * the next task arrives and runs.
     */
    public void requestStop() {
        this.stopRequested = true;
    }

    /**
     * Has no effect on a task whose compute() is in progress. remove matches by equals, which
     * PriorityTask does not override.
     */
    public void cancel(PriorityTask task) {
        if (!task.isRunning()) {
            this.taskQueue.remove(task);
        }
    }

    /**
     * Each pass blocks in take() and runs the task on this thread, so a slow compute() delays
     * every later task.
     */
    public void run() {
        debugEnabled = Device.getBooleanProperty("debug.reaper.core.log", false);
        Logger.d("PriorityTaskDaemon", "work thread start running");
        PriorityTaskThread.PriorityTask task = null;

        while (!this.isStopRequested()) {
            try {
                task = (PriorityTaskThread.PriorityTask) this.taskQueue.take();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (task != null) {
                task.execute();
            }
        }

    }

    public static class LooperTask extends PriorityTaskThread.PriorityTask {
        private NotifyHandler mNotifyHandler;
        private PriorityTaskThread.TaskBody body;
        private Object result;
        private PriorityTaskThread.TaskTimer timing;

        /**
         * Callbacks go to the main looper if that is the looper given. Any other looper, including
         * null from a thread without one, is replaced by the shared WorkerThreadHolder looper.
         * Binding body.task to this means a TaskBody points at the last LooperTask built with it.
         */
        private LooperTask(int priority, PriorityTaskThread.TaskBody body, PriorityTaskThread.TaskCallback callback, Looper looper) {
            super(priority);
            this.result = null;
            this.timing = null;
            Looper lper = looper;
            if (Looper.getMainLooper() != looper) {
                lper = WorkerThreadHolder.getInstance().getLooper();
                if (PriorityTaskThread.debugEnabled) {
                    Logger.w("PriorityTaskDaemon", "create looper: " + lper + ", task: " + this);
                }
            } else if (PriorityTaskThread.debugEnabled) {
                Logger.w("PriorityTaskDaemon", "looper: " + lper + ", task: " + this);
            }

            this.mNotifyHandler = new NotifyHandler(lper, this, callback);
            if (PriorityTaskThread.debugEnabled) {
                Logger.w("PriorityTaskDaemon", "mNotifyHandler: " + this.mNotifyHandler + ", threadId: " + this.mNotifyHandler.getLooper().getThread().getId());
            }

            this.body = body;
            this.body.task = this;
        }

        public LooperTask(int priority, PriorityTaskThread.TaskBody body, PriorityTaskThread.TaskCallback callback) {
            this(priority, body, callback, Looper.myLooper());
        }

        /**
         * Rebinds the shared body to the new task, so getTask() and spawn on that body afterwards
         * refer to the copy.
         */
        public LooperTask(PriorityTaskThread.LooperTask task) {
            this(task.getPriority(), task.getBody(), task.getCallback(), task.getHandler().getLooper());
        }

        private Handler getHandler() {
            return this.mNotifyHandler;
        }

        private TaskCallback getCallback() {
            return this.mNotifyHandler.getCallback();
        }

        private PriorityTaskThread.TaskBody getBody() {
            return this.body;
        }

        /**
         * Child tasks deliver their results on the same looper as this task.
         */
        public PriorityTaskThread.LooperTask spawn(int priority, PriorityTaskThread.TaskBody body, TaskCallback callback) {
            return new LooperTask(priority, body, callback, this.mNotifyHandler.getLooper());
        }

        protected Object compute() {
            Object retObj = null;
            if (this.body != null) {
                retObj = this.body.call();
            }

            return retObj;
        }

        public void setBody(PriorityTaskThread.TaskBody body) {
            this.body = body;
        }

        /**
         * Runs on the worker thread. It stores result and timing for the handler, then MSG_NOTIFY
         * moves the callback onto the looper's thread.
         */
        protected void onComplete(Object result, PriorityTaskThread.TaskTimer timing) {
            super.onComplete(result, timing);
            this.result = result;
            this.timing = timing;
            if (PriorityTaskThread.debugEnabled) {
                Logger.w("PriorityTaskDaemon", "onFinishInThread. mNotifyHandler: " + this.mNotifyHandler + ", task: " + this);
            }

            this.mNotifyHandler.sendEmptyMessage(NotifyHandler.MSG_NOTIFY);
            if (PriorityTaskThread.debugEnabled) {
                Logger.w("PriorityTaskDaemon", "onFinishInThread. send Message MSG_NOTIFY");
            }

        }

        protected void onPrepare() {
            super.onPrepare();
        }

        /**
         * The base call's value is ignored; whether the task is enabled depends only on the notify
         * looper being non-null.
         */
        public boolean isEnabled() {
            super.isEnabled();
            return this.mNotifyHandler.getLooper() != null;
        }

        private static class NotifyHandler extends Handler {
            private static final int MSG_DONE = 162;
            private static final int MSG_NOTIFY = 161;
            private TaskCallback callback;
            private LooperTask task;

            NotifyHandler(Looper looper, LooperTask task, TaskCallback callback) {
                super(looper);
                this.task = task;
                this.callback = callback;
            }

            public TaskCallback getCallback() {
                return this.callback;
            }

            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NOTIFY:
                        if (debugEnabled) {
                            Logger.w(TAG, "handleMessage. mNotifyHandler MSG_NOTIFY: " + this + ", task: " + this.task);
                        }

                        // callback is called without a null check, so every LooperTask needs a
                        // non-null TaskCallback.
                        this.callback.onResult(this.task, this.task.result, this.task.timing);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    public abstract static class TaskBody {
        private PriorityTaskThread.LooperTask task = null;

        /**
         * The body must already be bound to a LooperTask. Before that, task is null and this call
         * throws NullPointerException.
         */
        public PriorityTaskThread.LooperTask spawn(int priority, PriorityTaskThread.TaskBody body, PriorityTaskThread.TaskCallback callback) {
            return new PriorityTaskThread.LooperTask(priority, body, callback, this.task.mNotifyHandler.getLooper());
        }

        public abstract Object call();

        protected PriorityTaskThread.LooperTask getTask() {
            return this.task;
        }
    }

    public interface TaskCallback {
        void onResult(PriorityTaskThread.LooperTask task, Object result, TaskTimer timing);
    }

    /**
     * Base for everything the worker runs. Subclasses supply compute() and may override onPrepare
     * and onComplete, which are both called on the worker thread.
     */
    public abstract static class PriorityTask {
        private static final int URGENT_PRIORITY = -16;
        public static final int DEFAULT_PRIORITY = 0;
        public static final int LOW_PRIORITY = 16;
        private int sequence;
        private boolean running;
        private int priority;

        /**
         * Package-private, so code outside com.norrinix.common can only create tasks through
         * LooperTask.
         */
        PriorityTask(int priority) {
            this.priority = priority;
            this.running = false;
        }

        /**
         * running is true only while compute() executes, which is what cancel() checks. A runtime
         * exception from compute() is logged and the task completes with a null result.
         */
        private void execute() {
            this.onPrepare();
            this.running = true;
            // Started after onPrepare, so preparation time is not counted in the timing.
            PriorityTaskThread.TaskTimer timing = new PriorityTaskThread.TaskTimer();
            Object result = null;
            try {
                result = this.compute();
            } catch (RuntimeException e) {
                Logger.w("PriorityTaskDaemon", "task compute failed: " + e);
            }
            timing.finish();
            this.running = false;
            this.onComplete(result, timing);
        }

        protected abstract Object compute();

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return this.priority;
        }


        protected boolean isEnabled() {
            return true;
        }

        public boolean isRunning() {
            return this.running;
        }

        protected void onPrepare() {
        }

        protected void onComplete(Object result, PriorityTaskThread.TaskTimer timing) {
        }
    }

    /**
     * Uses SystemClock.currentThreadTimeMillis, which measures the current thread's CPU time, so
     * elapsed excludes time spent sleeping or blocked.
     */
    public static class TaskTimer {
        public long startTime = 0L;
        public long endTime = 0L;
        public long elapsed = 0L;

        private TaskTimer() {
            this.startTime = SystemClock.currentThreadTimeMillis();
        }

        private void finish() {
            this.endTime = SystemClock.currentThreadTimeMillis();
            this.elapsed = this.endTime - this.startTime;
        }
    }
}
