/*
 * A bound service that clears the playback notification when the user removes the app's task.
 * onBind hands out a binder that carries the service itself, and onTaskRemoved cancels the
 * notification and resets NotificationUtil's inited flag.
 */
package com.syvotia.module.callring.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 任务被移除时取消通知栏
 */
public class KillNotificationsService extends Service {

    private final IBinder mBinder = new KillBinder(this);

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 通过Service Task移除来取消通知栏
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        NotificationUtil.cancelNotification(this);
        // The flag is reset after cancelling, so isInited reports false once the notification is
        // gone.
        NotificationUtil.setInited(false);
    }

    public static class KillBinder extends Binder {

        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }
}
