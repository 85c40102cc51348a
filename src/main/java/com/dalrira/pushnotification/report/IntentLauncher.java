package com.dalrira.pushnotification.report;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import com.dalrira.pushnotification.model.PushRecord;

public class IntentLauncher {

    /**
     * A notification that must reach the screen (isForceOnScreen) turns the screen on for a few
     * seconds.
     */
    public static void onNotificationPosted(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (manager != null && !manager.isInteractive()) {
            PowerManager.WakeLock wakeLock = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "push:notification");
            wakeLock.acquire(3000);
        }
    }

    /**
     * Open type 1 starts the app of the record's package, 2 the activity that answers the action
     * in that package, and 3 the same with the record's url as data (a deep link). The target gets
     * the push extras isAdOnOpen, msgid, taskid and data (the content id).
     */
    public static void launchActivity(Context context, PushRecord record) throws ActivityNotFoundException {
        Intent intent;
        if (record.getOpenType() == 1) {
            intent = context.getPackageManager().getLaunchIntentForPackage(record.getPackageName());
            if (intent == null) {
                throw new ActivityNotFoundException("no launcher activity in " + record.getPackageName());
            }
        } else {
            intent = new Intent(record.getClickAction());
            intent.setPackage(record.getPackageName());
            if (record.getOpenType() == 3 && !TextUtil.isEmpty(record.getUrl())) {
                intent.setData(Uri.parse(record.getUrl()));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isAdOnOpen", record.getAdOnOpen());
        intent.putExtra("msgid", record.getMsgId());
        intent.putExtra("taskid", record.getTaskId());
        intent.putExtra("data", record.getContentId());
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) throws ActivityNotFoundException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return manager != null && manager.isInteractive();
    }

    public static boolean isUnlocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager == null || !manager.isKeyguardLocked();
    }
}
