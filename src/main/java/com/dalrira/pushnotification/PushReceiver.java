/*
 * Broadcast entry point that routes each intent by its action. Alarm actions and screen-on or
 * user-present events trigger async processing of cached notifications, and other notification
 * actions go to handleMessage. The app's ongoing action refreshes alarms. Null intents are logged
 * and empty actions are ignored.
 */
package com.dalrira.pushnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrira.pushnotification.notification.NotificationHelper;
import com.dalrira.pushnotification.notification.ScreenReceiverManager;
import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.TextUtil;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.debug("PushReceiver", "intent is null");
            return;
        }
        String action = intent.getAction();
        Logger.debug("PushReceiver", "action=" + action);
        if (TextUtil.isEmpty(action)) {
            // do nothing
            return;
        }

        // All branches pass on the application context rather than the receiver's context.
        Context appContext = context.getApplicationContext();
        // This test must come before the general prefix test below, because alarm actions also
        // start with "com.welvelix.action.NOTIFICATION.". Swapping them would send alarms to
        // handleMessage.
        if (action.startsWith("com.welvelix.action.NOTIFICATION.alarm.")) {
            NotificationHelper.getInstance().processCachedNotificationsAsync(appContext);
        } else if (action.startsWith("com.welvelix.action.NOTIFICATION.")) {
            NotificationHelper.getInstance().handleMessage(appContext, intent);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Both screen branches first drop the matching registration through
            // ScreenReceiverManager, then process the cache the same way as alarms.
            ScreenReceiverManager.getInstance().unregisterScreenOnReceiver(appContext);
            NotificationHelper.getInstance().processCachedNotificationsAsync(appContext);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            ScreenReceiverManager.getInstance().unregisterUserPresentReceiver(appContext);
            NotificationHelper.getInstance().processCachedNotificationsAsync(appContext);
        } else if (action.equals(PushController.getInstance().getOngoingAction(appContext))) {
            NotificationHelper.getInstance().updateAlarms(appContext, null);
        }
    }
}
