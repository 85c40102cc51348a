/*
 * A service holds foreground state with a notification chosen by API level. It also watches the
 * "cloud_control" preferences, so a change to "enable_power_consumption" starts or stops
 * foreground on Android 8 and above. On API 18 to 25 it also starts InteriorService, which enters
 * foreground under the same id, then at once leaves it, removes its notification and stops itself.
 * On API 26 and above, CommonInstants.useForground() decides whether foreground is used at all.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.util.ApplicationUtil;
import com.syvotia.module.callshowbase.util.CommonInstants;

public class BaseService extends Service {
    private static final String TAG = "NOTI_VIDEO_PHONE_BaseService";
    /**
     * Shared by BaseService and InteriorService, so both post under the same notification id.
     */
    private static final int SERVICE_ID = 1;

    /**
     * Kept in a field so the same listener object can be unregistered in onDestroy.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key is compared ignoring case, and the value is read only for the log line.
            if ("enable_power_consumption".equalsIgnoreCase(key)) {
                SLog.d("BaseService", "cloud_control key=" + key + " value=" + sharedPreferences.getString(key, ""));
                startOrStopForground();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder with no methods: clients can bind but get nothing to call.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy on the same preferences file, so the listener
        // lives as long as the service.
        PreferenceUtil.getSharedPreference(ApplicationUtil.getApplication(), "cloud_control")
                .registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceUtil.getSharedPreference(ApplicationUtil.getApplication(), "cloud_control")
                .unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Three branches: below 18 a bare Notification; 26 and above the channel path; 18 to 25
        // start InteriorService, then a bare Notification.
        if (Build.VERSION.SDK_INT < 18) {
            Notification notification = new Notification();
            startForeground(SERVICE_ID, notification);
        } else if (Build.VERSION.SDK_INT >= 26) {
            // On 26 and above the service may not enter foreground at all if useForground()
            // returns false.
            startForground();
        } else {
            try {
                Intent innerIntent = new Intent(this, InteriorService.class);
                startService(innerIntent);
            } catch (Exception e) {
                SLog.d(TAG, e.getMessage());
            }
            Notification notification = new Notification();
            startForeground(SERVICE_ID, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static class InteriorService extends Service {
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // On 26 and above with foreground disabled, the inner service does nothing and keeps
            // running.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!CommonInstants.getInstance().useForground()) {
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            startForeground(SERVICE_ID, new Notification());
            // Passing true removes the notification posted just above.
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private static final String CHANNEL_ID = "base";
    private static final String CHANNEL_NAME = "base_name";

    public void startForground() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (CommonInstants.getInstance().useForground()) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The channel is built with minimum importance and created on every call before
                // the notification is posted.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                    // The notification is built with no content set, only the channel id.
                    Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).build();
                    startForeground(SERVICE_ID, notification);
                }
            }
        }
    }

    /**
     * With the flag on, the service enters foreground through startForground. With it off on 26
     * and above, the service leaves foreground and removes the notification. Below 26 nothing
     * changes.
     */
    public void startOrStopForground() {
        if (Build.VERSION.SDK_INT >= 26) {
            if (CommonInstants.getInstance().useForground()) {
                startForground();
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
    }
}
