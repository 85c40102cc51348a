/*
 * Static entry points for the host app. init hands every argument to the shared PushController
 * singleton and returns its result. reportAppShow builds a show event and submits it straight
 * away.
 */
package com.dalrira.pushnotification;

import android.content.Context;

import com.dalrira.pushnotification.listener.IntentReceiver;
import com.dalrira.pushnotification.report.ReportHelper;

public class PushApi {

    /*
    *上报app展示消息事件
    * */
    public static void reportAppShow(Context context, long taskId, String msgId, String eventName, String status, String reason) {
        // The third argument is always the constant "1", and callers cannot change it.
        ReportHelper.AppShowEvent event = new ReportHelper.AppShowEvent(taskId, msgId, "1", eventName, status, reason);
        event.submit(context);
    }

    public static boolean init(Context context, String appId, int pushAppIcon, int appIcon, String appKey, String appSecret, IntentReceiver receiver) {
        return PushController.getInstance().init(context, appId, pushAppIcon, appIcon, appKey, appSecret, receiver);
    }
}
