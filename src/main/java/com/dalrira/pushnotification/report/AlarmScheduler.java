package com.dalrira.pushnotification.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrira.pushnotification.PushController;
import com.dalrira.pushnotification.PushReceiver;

/**
 * Alarms that wake PushReceiver: the send alarm (the alarm action) processes cached
 * notifications whose show time has come; the end alarm (the ongoing action) cancels expired
 * ones. Setting an alarm replaces the previous one of its kind, and a time of 0 cancels it.
 */
public class AlarmScheduler {

    private static final int SEND_REQUEST = 1001;
    private static final int END_REQUEST = 1002;

    public static void setSendAlarm(Context context, long time) {
        setAlarm(context, PushController.getInstance().getAlarmAction(), SEND_REQUEST, time);
    }

    public static void setEndAlarm(Context context, long time) {
        setAlarm(context, PushController.getInstance().getOngoingAction(context), END_REQUEST, time);
    }

    private static void setAlarm(Context context, String action, int requestCode, long time) {
        // The alarm action is known only after PushController.init.
        if (TextUtil.isEmpty(action)) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setClass(context, PushReceiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (time <= 0) {
            manager.cancel(operation);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, time, operation);
        }
    }
}
