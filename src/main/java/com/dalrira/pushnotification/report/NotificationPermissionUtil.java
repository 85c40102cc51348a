package com.dalrira.pushnotification.report;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationPermissionUtil {

    public static boolean isNotificationAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
