/*
 * Result holder that a worker completes through setResult or cancel and that callers await through
 * get(). setResult and cancel set done under the object's monitor and wake waiters. setMessage
 * records a status text that toString shows. Neither get() throws: an interrupt or a timeout
 * returns the current result, often null, and leaves the reason in message.
 */
package com.welvelix.android.api;

import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class XmppFuture<R> implements Future<R> {
    private boolean done = false;
    private boolean cancelled = false;
    private String message = null;
    private R result = null;

    private void checkMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (myLooper != null && myLooper == mainLooper) {
            throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
        }
    }

    /**
     * May be called again after completion and then replaces the result. The result is written
     * before the lock is taken, and waiters read it after waking.
     */
    public void setResult(R result) {
        this.cancelled = false;
        this.result = result;
        synchronized (this) {
            notifyAll();
            this.done = true;
        }
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        synchronized (this) {
            if (done) return false;
            this.cancelled = true;
            this.message = "cancelled";
            this.result = null;
            notifyAll();
            this.done = true;
        }
        return true;
    }

    @Override
    public R get() {
        if (!done) checkMainThread();
        synchronized (this) {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                    XmppLog.errorWithCause("XmppFuture", "wait result failed(InterruptedException)", ie);
                    this.setMessage(ie.getMessage());
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public R get(long timeout, TimeUnit unit) {
        if (!done) checkMainThread();
        synchronized (XmppFuture.this) {
            if (!done) {
                try {
                    long millis = unit.toMillis(timeout);
                    long time1 = System.currentTimeMillis();
                    long remaining = millis;
                    do {
                        wait(remaining);
                        remaining = millis - (System.currentTimeMillis() - time1);
                    } while (!done && remaining > 0);
                    long timeout2 = System.currentTimeMillis() - time1;
                    if (timeout2 >= millis && !done) {
                        XmppLog.error("XmppFuture", "[" + timeout + " " + unit + "] wait result timeout(" + timeout2 + "MS)");
                        this.setMessage("timeout");
                    }
                } catch (InterruptedException ie) {
                    XmppLog.errorWithCause("XmppFuture", "[" + timeout + " " + unit + "] wait result failed(InterruptedException)", ie);
                    this.setMessage(ie.getMessage());
                }
            }
        }
        return result;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    public String toString() {
        return "XmppFuture{" +
                "done=" + done +
                ", cancel=" + cancelled +
                ", message=" + message +
                ", result=" + result +
                '}';
    }
}
