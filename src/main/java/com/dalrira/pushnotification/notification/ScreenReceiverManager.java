/*
 * Keeps at most one screen-on and one user-present receiver registered, so showNotification can
 * wait for its trigger condition. Register calls do nothing while the field is set, so repeated
 * waits do not register twice. Unregister clears the field, so a later register creates and
 * registers a new receiver.
 */
package com.dalrira.pushnotification.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrira.pushnotification.PushReceiver;

/**
 * is responsible for registering/unregistering screenOnReceiver/userPresentReceiver
 */
public class ScreenReceiverManager {
    private static final ScreenReceiverManager instance = new ScreenReceiverManager();
    private PushReceiver screenOnReceiver = null;
    private PushReceiver userPresentReceiver = null;

    public static ScreenReceiverManager getInstance() {
        return instance;
    }

    /**
     * The receiver is registered on the given context, so the matching unregister call needs a
     * context that can unregister it.
     */
    public void registerScreenOnReceiver(Context context) {
        if (null == screenOnReceiver) {
            screenOnReceiver = new PushReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(screenOnReceiver, intentFilter);
        }
    }

    public void registerUserPresentReceiver(Context context) {
        if (null == userPresentReceiver) {
            userPresentReceiver = new PushReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(userPresentReceiver, intentFilter);
        }

    }

    /**
     * Does nothing when no receiver is held, so calling it twice does not throw.
     */
    public void unregisterScreenOnReceiver(Context context) {
        if (screenOnReceiver != null) {
            context.unregisterReceiver(screenOnReceiver);
            screenOnReceiver = null;
        }
    }

    public void unregisterUserPresentReceiver(Context context) {
        if (userPresentReceiver != null) {
            context.unregisterReceiver(userPresentReceiver);
            userPresentReceiver = null;
        }
    }
}
