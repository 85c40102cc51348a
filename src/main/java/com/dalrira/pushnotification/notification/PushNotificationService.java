/*
 * Handles notification actions in an IntentService. dispatchAction ignores intents without an
 * action, sends the click action to clickNotice and the clear action to clearNotice, and drops any
 * other action. Both handlers read the PushRecord under "data", cancel its alarm through
 * NotificationHelper and submit a ReportHelper.AppClickEvent; a missing record is only logged.
 */
package com.dalrira.pushnotification.notification;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.dalrira.pushnotification.PushController;
import com.dalrira.pushnotification.model.PushRecord;
import com.dalrira.pushnotification.report.IntentLauncher;
import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.ReportHelper;
import com.dalrira.pushnotification.report.TextUtil;

/**
 * Receives the notification's delete intent, and takes the click action too if it arrives here.
 * The work moves onto PushController.workerExecutor, so onHandleIntent returns at once and the
 * service may stop before the task runs; only the application context is captured.
 */
public class PushNotificationService extends IntentService {
    public PushNotificationService() {
        super("PushNotificationService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // Delegating keeps IntentService's queueing and stopping; the return value is whatever the
       // superclass picks.
       return super.onStartCommand(intent, flags, startId);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is logged and skipped, since the queued task reads both its action and its
        // extras.
        if (intent == null){
            Logger.d("PushNotificationService","intent is null");
            return;
        }
        dispatchAction(getApplicationContext(),intent);
    }

    private void dispatchAction(final Context context, final Intent intent){
        PushController.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                Logger.d("PushNotificationService","action=" + action);
                // An action that TextUtil judges empty ends the task before either handler runs.
                if (TextUtil.isEmpty(action)){
                    return;
                }

                if ("com.dalrira.pushnotification.action.clicknotify".equals(action)){
                    clickNotice(context,intent);
                }else if ("com.dalrira.pushnotification.action.clearnotify".equals(action)){
                    clearNotice(context,intent);
                }
            }
        });
    }

    private void clickNotice(Context context,Intent intent){
        try {
            PushRecord record = (PushRecord) intent.getSerializableExtra("data");
            // Here a missing record is only logged; unlike the activity's handler, the app is not
            // opened.
            if (record == null) {
                Logger.d("PushNotificationService", "click notice content is null");
            } else {
                NotificationHelper.getInstance().cancelAlarm(context,record.getTaskId());
                ReportHelper.AppClickEvent event = null;
                // Each successful launch submits its own success event and returns, leaving the
                // trailing submit for the two failure cases: a target that is not found, or an
                // open type outside 1 to 4. Exceptions of any other kind are caught by the outer
                // handler and report nothing.
                if (1 == record.getOpenType() || 2 == record.getOpenType() || 3 == record.getOpenType()) {
                    Logger.log("PushNotificationService","click notice start activity");
                    try {
                        IntentLauncher.launchActivity(context, record);
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "1", null);
                        event.submit(context);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Logger.error("PushNotificationService", e);
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "2");
                    }
                } else if (4 == record.getOpenType()) {
                    Logger.log("PushNotificationService","click notice start browser");

                    try {
                        IntentLauncher.openBrowser(context, record.getUrl());
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "1", null);
                        event.submit(context);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Logger.error("PushNotificationService", e);
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "2");
                    }
                } else {
                    Logger.log("PushNotificationService","click notice unknown opentype");
                    // Unknown types carry a different final code than a not-found launch.
                    event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "1");
                }
                event.submit(context);
            }

        }catch (Exception e){
            Logger.error("PushNotificationService",e);
        }
    }

    /**
     * Matches the activity's clear handling: with a record the alarm is cancelled first and a
     * clear event is submitted; without one nothing else happens.
     */
    private void clearNotice(Context context,Intent intent){
        try {
            PushRecord record = (PushRecord) intent.getSerializableExtra("data");
            if (record == null) {
                Logger.d("PushNotificationService", "clear notice content is null");
            } else {
                Logger.d("PushNotificationService", "clear notice " + (record == null ? "null" : record.getTaskId()));
                NotificationHelper.getInstance().cancelAlarm(context,record.getTaskId());
                ReportHelper.AppClickEvent event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "0");
                event.submit(context);
            }
        }catch (Exception e){
            Logger.error("PushNotificationService",e);
        }
    }
}
