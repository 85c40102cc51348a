/*
 * Broadcast-based alternative to binding: register() asks the external service to register through
 * startService and receives the reply as a broadcast. Each call draws a random thread id and
 * builds a callback action from the app id and that id. It registers a RegisterHandler for that
 * action before sending, then returns the handler's future, which onResult completes. isAvailable
 * and findServicePackage both query installed services for one action and then a second action,
 * preferring two fixed packages.
 */
package com.welvelix.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public final class XmppService0 {
    private static AtomicLong sequence = new AtomicLong(1);
    private static final SecureRandom random = new SecureRandom();

    /**
     * Among packages handling the first action, it prefers the two fixed packages in that order,
     * otherwise any one of them. The second action is consulted only when none handle the first.
     * It throws when neither action has a handler, which sendInvoke turns into false.
     */
    private static String findServicePackage(Context context) throws Exception {
        HashSet<String> packages = queryServicePackages(context, "com.welvelix.action.INVOKE");
        if (packages.size() > 0) {
            if (packages.contains("com.dalrira.android.cloudsync")) return "com.dalrira.android.cloudsync";
            if (packages.contains("com.yulong.android.coolshow")) return "com.yulong.android.coolshow";
            return packages.iterator().next();
        }
        packages = queryServicePackages(context, "com.coolcloud.xmpp.INVOKE");
        if (packages.size() > 0) {
            return packages.iterator().next();
        }
        throw new Exception("service not found");
    }

    /**
     * Returns an empty set, never null, when nothing matches or the query fails.
     */
    private static HashSet<String> queryServicePackages(Context context, String serviceAction) {
        HashSet<String> packages = new HashSet<String>();
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> matches = pm.queryIntentServices(new Intent(serviceAction), PackageManager.GET_INTENT_FILTERS);
                if (matches != null) {
                    for (ResolveInfo match : matches) {
                        packages.add(match.serviceInfo.packageName);
                    }
                }
            }
        } catch (Exception e2) {
            XmppLog.error("XmppService0", "get package name failed(): " + e2.getMessage());
        }
        return packages;
    }

    /**
     * The receiver is registered before the request is sent, so an early reply still finds it. If
     * sending fails, the receiver is removed and the future completes at once with null and the
     * message "invoke failed".
     */
    public static Future<String> register(Context context, String appId, String account) {
        Bundle input = new Bundle();
        input.putString("appid", appId);
        if (!XmppUtils.isEmpty(account)) input.putString("uid", account);
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is a non-negative decimal
        // string.
        final String thread = "" + (random.nextLong() & Long.MAX_VALUE);
        String callback = getCallback(appId, thread);
        final RegisterHandler handler = new RegisterHandler(context, callback, thread);
        handler.register();
        if (!sendInvoke(context, appId, "register", input, callback, thread)) {
            handler.unregister();
            handler.getResult().setMessage("invoke failed");
            handler.getResult().setResult(null);
        }
        return handler.getResult();
    }

    /**
     * Sends the request as extras on a startService intent. If no component starts, it retries
     * once with the second action on the same package. Any throwable, including the
     * service-not-found exception, returns false.
     */
    private static boolean sendInvoke(Context context, String appId, String method, Bundle input, String callback, String thread) {
        try {
            Intent intent = new Intent("com.welvelix.action.INVOKE");
            intent.setPackage(findServicePackage(context));
            intent.putExtra("method", method);
            intent.putExtra("input", input);
            intent.putExtra("callback", callback);
            intent.putExtra("thread", thread);
            ComponentName result = context.startService(intent);
            if (result == null) {
                intent.setAction("com.coolcloud.xmpp.INVOKE");
                result = context.startService(intent);
            }
            if (result != null) {
                XmppLog.info("XmppService0", "[" + appId + "][" + method + "][" + input + "][" + callback + "][" + thread
                        + "] xmpp service{" + result.getPackageName() + "/" + result.getShortClassName() + "} invoke done");
                return true;
            } else {
                XmppLog.error("XmppService0", "[" + appId + "][" + method + "][" + input + "][" + callback + "][" + thread
                        + "] xmpp service{null/com.welvelix.action.INVOKE} invoke failed(start service failed)");
                return false;
            }
        } catch (Throwable te) {
            XmppLog.errorWithCause("XmppService0", "[" + appId + "][" + method + "][" + input + "][" + callback + "][" + thread
                    + "] xmpp service{null/com.welvelix.action.INVOKE} invoke failed(Throwable)", te);
            return false;
        }
    }

    /**
     * True only if one of the two fixed packages handles either action; other handlers do not
     * count here, though findServicePackage would accept them.
     */
    public static boolean isAvailable(Context context) {
        HashSet<String> packages = queryServicePackages(context, "com.welvelix.action.INVOKE");
        if (packages.contains("com.dalrira.android.cloudsync") || packages.contains("com.yulong.android.coolshow")) return true;
        packages = queryServicePackages(context, "com.coolcloud.xmpp.INVOKE");
        return packages.contains("com.dalrira.android.cloudsync") || packages.contains("com.yulong.android.coolshow");
    }

    /**
     * For example, app id A and thread 42 give an action ending in ".A.42", which is the action
     * BroadcastHandler filters on.
     */
    private static String getCallback(String appId, String thread) {
        return "com.welvelix.action.INVOKE_RESULT." + appId + "." + thread;
    }

    private static class RegisterHandler extends BroadcastHandler {
        private XmppFuture<String> result = null;

        public RegisterHandler(Context context, String callbackAction, String threadId) {
            super(context, callbackAction, threadId);
            this.result = new XmppFuture<String>();
        }

        /**
         * "error" defaults to 0 when absent, so a reply without it counts as success with whatever
         * clientid it carries. A null output throws inside the try and is only logged, so the
         * future is not completed here.
         */
        @Override
        public void onResult(String who, Bundle output) {
            try {
                int error = output.getInt("error");
                String clientId = output.getString("clientid");
                if (error != 0) {
                    XmppLog.error("XmppService0", who + " register failed(" + error + ")");
                    result.setMessage("register(" + error + ")");
                    result.setResult(null);
                } else {
                    XmppLog.info("XmppService0", who + " register done(" + clientId + ")");
                    result.setMessage("OK");
                    result.setResult(clientId);
                }
            } catch (Exception e2) {
                XmppLog.error("XmppService0", who + " handle register result failed(Exception): " + e2.getMessage());
            }
        }

        public XmppFuture<String> getResult() {
            return result;
        }
    }
}
