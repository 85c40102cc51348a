/*
 * Per-app-id client that obtains a client id by registering an account with an external service.
 * register() takes the broadcast path in XmppService0 when one of its preferred packages is
 * installed. Otherwise it builds an input bundle and queues an InvokeThread on a single shared
 * worker. That thread binds to the service package chosen by signature, calls invoke once,
 * unbinds, and completes an XmppFuture. initialize() only starts the service, and all instances
 * share the executor and the call-numbering sequence.
 */
package com.welvelix.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.welvelix.core.aidl.IXmppService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public final class XmppClient {
    private static ExecutorService executor = null;
    /**
     * Cached clients keyed by app id, guarded by the class lock that getInstance takes.
     */
    private static Map<String, XmppClient> instances = null;
    private static AtomicLong sequence = null;
    static {
        // single thread and ordered
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return runnable instanceof Thread ? (Thread)runnable : new Thread(runnable, "XMPP-SDK-worker");
            }
        });
        sequence = new AtomicLong(1);
        instances = new HashMap<String, XmppClient>();
    }

    private String appId = null;

    private XmppClient(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the same client for equal app ids and creates it on first request; HashMap accepts a
     * null key, so null gets its own client.
     */
    public static synchronized XmppClient getInstance(String appId) {
        if (!instances.containsKey(appId)) {
            XmppClient client = new XmppClient(appId);
            instances.put(appId, client);
        }
        return instances.get(appId);
    }

    /**
     * Completes with the client id or null. The fallback numbers each call from the shared
     * sequence, so the first call gets thread "1" and name XMPP-SDK-REG-1. "uid" is added only for
     * a non-empty account, and the reply is read under the "clientid" key.
     */
    public Future<String> register(Context context, String account) {
        if (XmppService0.isAvailable(context)) {
            return XmppService0.register(context, this.appId, account);
        }
        String thread = "" + XmppClient.sequence.getAndIncrement();
        logInfo("[" + thread + "][" + account + "] register ...");
        Bundle input = new Bundle();
        input.putString("thread", thread);
        input.putString("method", "register");
        input.putString("appid", this.appId);
        if (!XmppUtils.isEmpty(account)) input.putString("uid", account);
        return startInvoke(context, "XMPP-SDK-REG-" + thread, input, "clientid");
    }

    /**
     * Starts the service, without binding, in the package that resolveServicePackage picks.
     * Returns true only when startService returns a component; any throwable is logged and yields
     * false.
     */
    public boolean initialize(Context context) {
        String packageName = null;
        try {
            Intent intent = new Intent("com.welvelix.action.START_SERVICE");
            packageName = resolveServicePackage(context, "com.welvelix.action.START_SERVICE");
            intent.setPackage(packageName);
            ComponentName component = context.startService(intent);
            if (component != null) {
                logInfo(" xmpp service{" + component.getPackageName() + "/" + component.getShortClassName() + "} initialize done");
                return true;
            } else {
                logError(" xmpp service{" + packageName + "/com.welvelix.action.START_SERVICE} initialize failed");
            }
        } catch (Throwable te) {
            logErrorWithCause(" xmpp service{" + packageName + "/com.welvelix.action.START_SERVICE} initialize failed(Throwable)", te);
        }
        return false;
    }

    /**
     * Collects the packages serving the action whose signatures match this app's and returns one
     * of them; a HashSet has no order, so which one is arbitrary. With no match, no
     * PackageManager, or an exception, it falls back to a fixed package name.
     */
    private String resolveServicePackage(Context context, String serviceAction) {
        try {
            HashSet<String> packages = new HashSet<String>();
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> matches = pm.queryIntentServices(new Intent(serviceAction), PackageManager.GET_INTENT_FILTERS);
                if (matches != null) {
                    for (ResolveInfo match : matches) {
                        // only an app signed with this app's key may receive the app id and account
                        if (pm.checkSignatures(context.getPackageName(), match.serviceInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                            packages.add(match.serviceInfo.packageName);
                        }
                    }
                }
                if (!packages.isEmpty()) {
                    return packages.iterator().next();
                }
            }
        } catch (Exception e2) {
            logError(" get package name failed(): " + e2.getMessage());
        }
        // the default pacakge!
        return "com.cloudsx.android.coreservice";
    }

    /**
     * The future is created before the work is queued, so the caller can wait on it at once. A
     * null reply completes it with null; otherwise the value under key, possibly null, becomes the
     * result.
     */
    private Future<String> startInvoke(Context context, String name, Bundle input, String key) {
        final XmppFuture<String> future = new XmppFuture<String>();
        new InvokeThread(context, name, input, future) {
            @Override
            protected void onEmptyResult() {
                future.setResult((String)null);
            }

            @Override
            public void onResult(Bundle result) {
                String clientid = result.getString(key);
                future.setResult(clientid);
            }
        }.execute(executor);
        return future;
    }

    private void disconnect(ServiceConnectionFuture<IXmppService> future) {
        if (future != null) {
            future.unbind();
        }
    }

    private void logError(String message) {
        XmppLog.error("XmppService", "[3.1.1][" + this.appId + "]" + message);
    }

    private void logErrorWithCause(String message, Throwable te) {
        XmppLog.errorWithCause("XmppService", "[3.1.1][" + this.appId + "]" + message, te);
    }

    /**
     * Binds and waits at most five seconds for the interface. A timeout, an interrupt or a null
     * interface reaches run() as an exception, and run() then completes the future with null.
     */
    private IXmppService awaitService(ServiceConnectionFuture<IXmppService> future) throws InterruptedException, ExecutionException, TimeoutException {
        if (future == null) throw new IllegalStateException("not start yet");
        future.bind();
        IXmppService service = future.get(5L, TimeUnit.SECONDS);
        if (service == null) throw new IllegalStateException("get interface failed");
        return service;
    }

    /**
     * The bind intent uses the INVOKE action, but its package is the one resolved for the
     * START_SERVICE action.
     */
    private ServiceConnectionFuture<IXmppService> createConnection(Context context) {
        Intent intent = new Intent("com.welvelix.action.INVOKE");
        intent.setPackage(resolveServicePackage(context, "com.welvelix.action.START_SERVICE"));
        final ServiceConnectionFuture<IXmppService> future = new ServiceConnectionFuture<IXmppService>(context, intent) {
            @Override
            protected IXmppService toInterface(IBinder binder) {
                return IXmppService.Stub.asInterface(binder);
            }
        };
        return future;
    }

    private void logInfo(String message) {
        XmppLog.info("XmppService", "[3.1.1][" + this.appId + "]" + message);
    }

    /**
     * Carries one call to the service on the executor. Callers override onResult and
     * onEmptyResult; run() completes the future on each path and unbinds in finally.
     */
    private class InvokeThread extends Thread {
        private Context context = null;
        private String name = null;
        private Bundle input = null;
        private XmppFuture<?> future = null;

        public InvokeThread(Context context, String name, Bundle input, XmppFuture<?> future) {
            super(name);
            this.context = context;
            this.name = name;
            this.input = input;
            this.future = future;
        }

        // Overridden by the caller to handle a result from the service.
        protected void onResult(Bundle result) {
            throw null;
        }

        // Overridden by the caller to handle a missing result.
        protected void onEmptyResult() {
            throw null;
        }

        /**
         * If the executor is missing or shut down, the task is only logged and never runs, so its
         * future is never completed.
         */
        public void execute(ExecutorService executor) {
            if (executor == null) {
                logError("[" + name + "] execute failed(uninitialized)");
                return;
            }
            if (executor.isShutdown() || executor.isTerminated()) {
                logError("[" + name + "][" + executor.hashCode() + "] execute failed(shutdowned)");
            } else {
                executor.execute(this);
            }
        }

        /**
         * cost is the bind time and cost2 the invoke time, both in milliseconds and both logged.
         * The reply's "error" defaults to -1 when absent, so an empty reply gives the message "-1
         * null". The reply is copied into report only for the log line.
         */
        public void run() {
            Bundle result = null;
            long start = 0;
            long cost = 0;
            long cost2 = 0;
            ServiceConnectionFuture<IXmppService> connection = null;
            try {
                start = System.currentTimeMillis();
                connection = XmppClient.this.createConnection(context);
                IXmppService service = awaitService(connection);
                cost = System.currentTimeMillis() - start;
                start = System.currentTimeMillis();
                result = service.invoke(input);
                cost2 = System.currentTimeMillis() - start;
                if (result == null) {
                    logError("[" + name + "][" + input + "][" + cost + "][" + cost2 + "] invoke failed(no result from service)");
                    future.setMessage("no response");
                    onEmptyResult();
                } else {
                    Bundle report = new Bundle();
                    report.putAll(result);
                    logInfo("[" + name + "][" + input + "][" + cost + "][" + cost2 + "] invoke done(" + report + ")");
                    int error = result.getInt("error", -1);
                    String message = result.getString("message");
                    future.setMessage(error + " " + message);
                    onResult(result);
                }
            } catch (Throwable te) {
                logError("[" + name + "][" + input + "][" + cost + "][" + cost2 + "] invoke failed(" + te.getClass().getSimpleName() + "): " + te.getMessage());
                future.setMessage(te.getMessage());
                future.setResult(null);
            } finally {
                // Unbinds in every case; connection is null only if createConnection threw.
                disconnect(connection);
            }
        }

    }
}
