/*
 * Turns the notification's button broadcasts into in-app commands. Play/pause, next, previous and
 * force-stop mark a pending command in NotificationUtil and are sent again through
 * LocalBroadcastManager as music actions. The close action cancels the notification, and a tap on
 * the body opens either the search screen or the main page. Next and previous are ignored while
 * the search-page flag is set.
 */
package com.syvotia.module.callring.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotia.module.callring.activity.CallringSearchActivity;
import com.syvotia.module.callshowbase.SLog;

public class RingControlBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = "RingRecyclerAdapter";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null only on the paths that return early, so the final send always has an intent.
        Intent ringIntent = null;

        // On the search page, next and prev match no later branch and reach the final else, which
        // returns without sending anything.
        if ("com.garvora.notification.MUSIC_NEXT".equals(intent.getAction())
                && !NotificationUtil.isInSearchPage()) {
            SLog.d(TAG, "RingControlBroadcast, action = com.garvora.notification.MUSIC_NEXT");
            NotificationUtil.setPendingCommand(1);
            ringIntent = new Intent("com.garvora.music.NEXT");
        } else if ("com.garvora.notification.MUSIC_PREV".equals(intent.getAction())
                && !NotificationUtil.isInSearchPage()) {
            SLog.d(TAG, "RingControlBroadcast, action = com.garvora.notification.MUSIC_PREV");
            NotificationUtil.setPendingCommand(1);
            ringIntent = new Intent("com.garvora.music.PREV");
        } else if ("com.garvora.notification.MUSIC_PLAY_PAUSE".equals(intent.getAction())) {
            SLog.d(TAG, "RingControlBroadcast, action = com.garvora.notification.MUSIC_PLAY_PAUSE");
            NotificationUtil.setPendingCommand(1);
            ringIntent = new Intent("com.garvora.music.PLAY_PAUSE");
        } else if ("com.garvora.notification.REMOVE_NOTIFY".equals(intent.getAction())) {
            SLog.d(TAG, "RingControlBroadcast, action = com.garvora.notification.REMOVE_NOTIFY");
            NotificationUtil.cancelNotification(context);
            return;
        } else if ("com.garvora.notification.START_UP".equals(intent.getAction())) {
            // Opened through an implicit ACTION_VIEW intent, so the activity that handles this
            // scheme is chosen by the intent filters that match it.
            Uri uri = Uri.parse("bricks://com.garvora.callshow/main?modulePath=/callring/Ring&page=0");
            Intent intentUri;

            if(NotificationUtil.isInSearchPage()) {
                // 跳转搜索页
                intentUri = new Intent(context, CallringSearchActivity.class);
            } else {
                // 隐式跳转首页
                intentUri = new Intent(Intent.ACTION_VIEW,uri);
            }

            // A receiver's context is not an activity, and starting an activity from it requires
            // NEW_TASK.
            intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentUri);
            return;
        } else if ("com.garvora.notification.FORCE_STOP".equals(intent.getAction())) {
            SLog.d(TAG, "RingControlBroadcast, action = com.garvora.notification.FORCE_STOP");
            NotificationUtil.setPendingCommand(1);
            ringIntent = new Intent("com.garvora.music.FORCE_STOP");
        } else {
            return;
        }
        // The local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(ringIntent);
    }
}
