/*
 * Handles actions from a posted notification in a one-pixel activity that forwards its intent to a
 * background executor. dispatchAction routes the click action to clickNotice and the clear action
 * to clearNotice, then finishes the activity. Both handlers read the PushRecord under "data",
 * cancel the task's alarm through NotificationHelper and submit a ReportHelper.AppClickEvent
 * describing the outcome.
 */
package com.dalrira.pushnotification.notification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dalrira.pushnotification.PushController;
import com.dalrira.pushnotification.model.PushRecord;
import com.dalrira.pushnotification.report.IntentLauncher;
import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.ReportHelper;

/**
 * Invisible trampoline for the notification's click intent; expects a PushRecord under "data",
 * does the work on PushController.workerExecutor, then finishes itself.
 */
public class PushNotificationActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1x1 window in the top-left corner, the activity only dispatches the notification action
        Window window = this.getWindow();
        window.setGravity(Gravity.START|Gravity.TOP);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        attrs.y = 0;
        attrs.height = 1;
        attrs.width = 1;
        window.setAttributes(attrs);

        // The application context is passed on because the queued work can still run after this
        // activity has finished.
        dispatchAction(getApplicationContext(),getIntent());
    }

    private void dispatchAction(final Context context, final Intent intent){
        PushController.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                Logger.d("PushNotificationActivity","action=" + action);

                if ("com.dalrira.pushnotification.action.clicknotify".equals(action)){
                    clickNotice(context,intent);
                }else if ("com.dalrira.pushnotification.action.clearnotify".equals(action)){
                    clearNotice(context,intent);
                }
                // Reached for every action, including one neither branch matches, so an unmatched
                // action still closes the activity.
                finish();

            }
        });
    }

    private void clickNotice(Context context,Intent intent){
        try {
            PushRecord record = (PushRecord) intent.getSerializableExtra("data");
            // Without a record the tap still opens the app through its launch intent; no alarm is
            // cancelled and no event is reported.
            if (record == null) {
                Logger.d("PushNotificationActivity", "click notice content is null");
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                // The alarm is cancelled before anything is opened, so it is dropped even when the
                // launch fails.
                NotificationHelper.getInstance().cancelAlarm(context,record.getTaskId());
                ReportHelper.AppClickEvent event = null;
                // Open types 1 to 3 start an activity and 4 opens record.getUrl() in a browser. On
                // success the event is submitted and the method returns early, so the shared
                // submit below does not send a second one. ActivityNotFoundException falls through
                // with a failure event; any other exception reaches the outer catch and sends
                // nothing.
                if (1 == record.getOpenType() || 2 == record.getOpenType() || 3 == record.getOpenType()) {
                    Logger.log("PushNotificationActivity","click notice start activity");
                    try {
                        IntentLauncher.launchActivity(context, record);
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "1", null);
                        event.submit(context);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Logger.error("PushNotificationActivity", e);
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "2");
                    }
                } else if (4 == record.getOpenType()) {
                    Logger.log("PushNotificationActivity","click notice start browser");

                    try {
                        IntentLauncher.openBrowser(context, record.getUrl());
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "1", null);
                        event.submit(context);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Logger.error("PushNotificationActivity", e);
                        event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "2");
                    }
                } else {
                    Logger.log("PushNotificationActivity","click notice unknown opentype");
                    // Any other open type reports failure with a final code that differs from the
                    // not-found case.
                    event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "1");
                }
                event.submit(context);
            }

        }catch (Exception e){
            Logger.error("PushNotificationActivity",e);
        }
    }

    /**
     * Unlike a tap, a cleared notification with no record is only logged; with one, the alarm is
     * cancelled and a clear event is submitted.
     */
    private void clearNotice(Context context,Intent intent){
        try {
            PushRecord record = (PushRecord) intent.getSerializableExtra("data");
            if (record == null) {
                Logger.d("PushNotificationActivity", "clear notice content is null");
            } else {
                Logger.d("PushNotificationActivity", "clear notice " + (record == null ? "null" : record.getTaskId()));
                NotificationHelper.getInstance().cancelAlarm(context,record.getTaskId());
                ReportHelper.AppClickEvent event = new ReportHelper.AppClickEvent(record.getTaskId(), record.getMsgId(), "0", null, "0", "0");
                event.submit(context);
            }
        }catch (Exception e){
            Logger.error("PushNotificationActivity",e);
        }
    }
}
