/*
 * One-shot receiver for a reply broadcast. It listens for its callback action through the
 * application context. When an intent arrives whose action equals that action and whose "thread"
 * extra equals its thread id, it passes the "output" bundle to onResult and then unregisters
 * itself. The registered and unregistered flags let register and unregister each act at most once
 * per instance, so a handler cannot be registered again after it has unregistered.
 */
package com.welvelix.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastHandler extends BroadcastReceiver {
    private Context appContext = null;
    private String callbackAction = null;
    private String threadId = null;
    private boolean registered = false;
    private boolean unregistered = false;

    /**
     * All three arguments are required. The application context is kept so that registration and
     * unregistration use the same context.
     */
    public BroadcastHandler(Context context, String callbackAction, String threadId) {
        if (context == null) throw new IllegalArgumentException("context cann't be null");
        if (XmppUtils.isEmpty(callbackAction)) throw new IllegalArgumentException("empty callback action");
        if (XmppUtils.isEmpty(threadId)) throw new IllegalArgumentException("empty thread");
        this.appContext = context.getApplicationContext();
        this.callbackAction = callbackAction;
        this.threadId = threadId;
    }

    public synchronized void register() {
        if (!this.registered) {
            XmppLog.debug("BroadcastHandler", "register the broadcast receiver{" + hashCode() + "}");
            IntentFilter filter = new IntentFilter(callbackAction);
            appContext.registerReceiver(this, filter);
            this.registered = true;
        }
    }

    // Subclasses override this to handle the callback output.
    protected void onResult(String who, Bundle output) {
        throw null;
    }

    public synchronized void unregister() {
        if (!this.unregistered) {
            XmppLog.debug("BroadcastHandler", "unregister the broadcast receiver{" + hashCode() + "}");
            appContext.unregisterReceiver(this);
            this.unregistered = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XmppLog.debug("BroadcastHandler", "[" + intent + "] on receive ...");
        // Set only when both the action and the thread match; intents for other threads leave the
        // receiver registered.
        boolean matched = false;
        try {
            if (XmppUtils.isEqual(this.callbackAction, intent.getAction())) {
                if (XmppUtils.isEqual(this.threadId, intent.getStringExtra("thread"))) {
                    matched = true;
                    Bundle output = intent.getBundleExtra("output");
                    String who = "[" + this.callbackAction + "][" + this.threadId + "]";
                    onResult(who, output);
                }
            }
        } catch (Exception e2) {
            XmppLog.error("BroadcastHandler", "[" + intent + "] handle broadcast failed(Exception): " + e2.getMessage());
        } finally {
            // Unregisters even when onResult threw, because matched was set before that call.
            if (matched) {
                unregister();
            }
        }
    }
}
