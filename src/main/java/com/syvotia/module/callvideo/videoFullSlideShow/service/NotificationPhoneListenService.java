package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Notification access for the call overlay: the dialer's call notifications give the caller's
 * name when contacts cannot be read, and this access lets the core reach the telecom media
 * session to answer and end calls on old releases.
 */
public class NotificationPhoneListenService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        SystemCallCore core = CallVideoPhoneListenService.sCallVideoCore;
        if (core != null && core.isCall(sbn)) {
            core.onNotificationPosted(sbn.getNotification());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        SystemCallCore core = CallVideoPhoneListenService.sCallVideoCore;
        if (core != null && core.isCall(sbn)) {
            core.onNotificationRemoved(sbn.getNotification());
        }
    }
}
