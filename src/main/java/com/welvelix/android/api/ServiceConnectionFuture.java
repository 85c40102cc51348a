/*
 * Turns an asynchronous Android service binding into a blocking Future. bind() starts bindService
 * with the stored intent. The connection callbacks convert the binder through the subclass's
 * toInterface and wake any thread waiting in get(), and unbind() or cancel() release the binding.
 * The object's monitor is what get() waits on. get() on an unfinished future refuses to run on the
 * main looper thread, because blocking it would stall the connection callbacks the platform
 * delivers there.
 */
package com.welvelix.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class ServiceConnectionFuture<T extends IInterface> implements Future<T> {
    private Context appContext = null;
    private Intent intent = null;
    private T service = null;
    private boolean connecting = false;
    private boolean done = false;
    private boolean cancelled = false;
    private boolean bound = false;
    /**
     * The same instance is passed to bindService and unbindService, which is how the platform
     * matches the unbind to the bind.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            XmppLog.info("ConnMgr", "[" + intent + "] on service connected ...");
            ServiceConnectionFuture.this.onConnected(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            XmppLog.info("ConnMgr", "[" + intent + "] on service disconnected ...");
            ServiceConnectionFuture.this.onDisconnected();
        }
    };

    public ServiceConnectionFuture(Context context, Intent intent) {
        appContext = context.getApplicationContext();
        if (intent == null) throw new IllegalArgumentException("null intent");
        this.intent = intent;
    }

    protected abstract T toInterface(IBinder binder);

    /**
     * Converts the binder before marking done, so a woken get() returns the interface.
     */
    private void onConnected(IBinder binder) {
        connecting = false;
        service = toInterface(binder);
        synchronized (this) {
            notifyAll();
            done = true;
        }
    }

    private void checkMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (myLooper != null && myLooper == mainLooper) {
            throw new IllegalStateException("calling on main thread may lead to deadlock and/or ANRs");
        }
    }

    /**
     * A disconnect also completes the future with a null service, so waiters wake instead of
     * blocking and get() returns null.
     */
    private void onDisconnected() {
        connecting = false;
        service = null;
        synchronized (this) {
            notifyAll();
            done = true;
        }
    }

    /**
     * Does nothing unless a bind succeeded. Afterwards appContext is cleared, so this instance is
     * spent.
     */
    public synchronized void unbind() {
        if (bound) {
            bound = false;
            cancelled = false;
            appContext.unbindService(connection);
            connecting = false;
            done = true;
            service = null;
            appContext = null;
        }
    }

    /**
     * Binds only when no interface is held and no attempt is pending, and returns this so callers
     * can chain get(). If bindService returns false, done is set with a null service, so get()
     * returns null at once instead of waiting.
     */
    public synchronized Future<T> bind() {
        if (service == null) {
            if (connecting) {
                XmppLog.error("ConnMgr", "[" + intent + "] already connecting ...");
            } else {
                cancelled = false;
                done = false;
                if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    XmppLog.error("ConnMgr", "[" + intent + "] bind service failed");
                    done = true;
                } else {
                    bound = true;
                    connecting = true;
                }
            }
        }
        return this;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            XmppLog.error("ConnMgr", "[" + intent + "] already cancelled ...");
        } else {
            cancelled = true;
            bound = false;
            appContext.unbindService(connection);
            connecting = false;
            done = true;
            service = null;
            appContext = null;
        }
        return true;
    }

    @Override
    public T get() throws InterruptedException {
        // The done loop guards against early wakeups. An interrupt is logged and rethrown.
        if (!done) checkMainThread();
        synchronized (ServiceConnectionFuture.this) {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException ie) {
                    XmppLog.error("ConnMgr", "[" + intent + "] connect service failed(InterruptedException): " + ie.getMessage());
                    throw ie;
                }
            }
        }
        return service;
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!done) checkMainThread();
        synchronized (ServiceConnectionFuture.this) {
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
                    if (timeout2 >= millis) {
                        String message = "[" + intent + "] connect service timeout(" + timeout2 + "MS)";
                        XmppLog.error("ConnMgr", message);
                        throw new TimeoutException(message);
                    }
                } catch (InterruptedException ie) {
                    String message = "[" + intent + "] connect service failed(InterruptedException): " + ie.getMessage();
                    XmppLog.error("ConnMgr", message);
                    throw new InterruptedException(message);
                }
            }
        }
        return service;
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled only when done is also set.
        return cancelled && done;
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
