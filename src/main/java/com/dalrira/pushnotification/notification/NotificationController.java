/*
 * Posts push notifications for a PushConfig and keeps a launcher badge count of the ones shown.
 * Each show method builds through buildNotification, which sets text, icon, click and delete
 * PendingIntents and, on Android O and later, a channel keyed by the ring, vibrate and clearable
 * flags. It then posts under toNotifyId(taskId), may bring the screen on through IntentLauncher,
 * and records the id in the static shownIds list. cancelNotification reverses this with the same
 * id mapping. init must succeed first, because it supplies the small icon resource every
 * notification uses.
 */
package com.dalrira.pushnotification.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.dalrira.pushnotification.PushController;
import com.dalrira.pushnotification.model.PushConfig;
import com.dalrira.pushnotification.model.PushRecord;
import com.dalrira.pushnotification.report.ImageLoader;
import com.dalrira.pushnotification.report.IntentLauncher;
import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.SystemUtil;

import java.util.ArrayList;

public class NotificationController {

    /**
     * Task ids counted as shown, shared by all instances because the list is static; below Android
     * O the badge number is its size. Showing the same id twice adds two entries.
     */
    private static ArrayList<Long> shownIds = new ArrayList<>();

    private boolean initialized = false;
    /**
     * Resource id set by init and passed to setSmallIcon; it stays 0 until init succeeds, so the
     * show methods should only run after init has returned true.
     */
    private int smallIconRes;



    // "999" followed by the last four digits of the id, left-padded with zeros
    private static int toNotifyId(long msgId){
        String curProid = msgId + "";
        if (curProid.length() > 4)
            curProid = curProid.substring(curProid.length() - 4);
        while (curProid.length() < 4)
            curProid = "0" + curProid;
        // For example, 1234567 keeps 4567 and gives 9994567, while 42 is padded to 0042 and gives
        // 9990042. Ids that share their last four digits map to the same notification id and the
        // same PendingIntent request code.
        return Integer.parseInt("999" + curProid);
    }

    /**
     * Clearable notifications cancel themselves on tap; non-clearable ones are ongoing and are
     * also handed to NotificationHelper's cache here, so each call for such a config has that side
     * effect.
     */
    private Notification.Builder buildNotification(Context context,NotificationManager manager,PushConfig config){
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(config.getNotifyTitle())
                .setContentText(config.getNotifyText())
                .setSmallIcon(smallIconRes)
                .setAutoCancel(config.isClearable())
                .setOngoing(!config.isClearable())
                .setPriority(Notification.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setContentIntent(createActionIntent(context,config.getRecord(),"com.dalrira.pushnotification.action.clicknotify"))
                .setDeleteIntent(createActionIntent(context,config.getRecord(),"com.dalrira.pushnotification.action.clearnotify"));

        // From O on, sound and vibration come from the channel, so the per-notification defaults
        // in the else branch apply only to older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = createChannel(context,manager,config);
            builder.setChannelId(channel.getId());
            // Mode 2 puts a count of 1 on the notification itself.
            if(PushController.getInstance().getMode() == 2) {
                builder.setNumber(1);
            }
        }else {
            // With neither ring nor vibrate set, no branch matches and no defaults are applied.
            if (config.isRing() && config.isVibrate()) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }else if (config.isRing()){
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            }else if (config.isVibrate()){
                builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            }
        }

        if(!config.isClearable()){
            NotificationHelper.getInstance().addCachedNotification(context,config);
        }
        return builder;
    }


    /**
     * Click actions go to PushNotificationActivity and every other action to
     * PushNotificationService, each carrying the PushRecord under "data". Both use the
     * notification id as request code with FLAG_UPDATE_CURRENT, so posting the same task again
     * replaces the extras of the earlier PendingIntent; click and delete stay distinct because one
     * targets an activity and the other a service.
     */
    private PendingIntent createActionIntent(Context context,PushRecord record,String action){
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        intent.putExtra("data",record);

        final boolean isClicked = "com.dalrira.pushnotification.action.clicknotify".equalsIgnoreCase(action);
        PendingIntent pendingIntent = null;

        if(isClicked){
            intent.setClass(context,PushNotificationActivity.class);
            // NEW_TASK is needed because the activity is started from a notification, outside any
            // existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(context, toNotifyId(record.getTaskId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            intent.setClass(context,PushNotificationService.class);
            pendingIntent = PendingIntent.getService(context, toNotifyId(record.getTaskId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }


    /**
     * Appends one letter per flag in the order ring, vibrate, clearable; for example ring on,
     * vibrate off and clearable gives "pkg.YNY". At most eight keys exist per package.
     */
    private String buildChannelKey(String pre,PushConfig config){
        String key = pre;
        key = key + (config.isRing() ? "Y" : "N");
        key = key + (config.isVibrate() ? "Y" : "N");
        key = key + (!config.isClearable() ? "N" : "Y");
        return key;
    }


    /**
     * msgId must be the same task id the show methods passed to toNotifyId, or a different
     * notification id is cancelled. The badge list is updated before the cancel, and any exception
     * is only logged.
     */
    public static void cancelNotification(Context context,long msgId){
        try {
            updateShownCount(context,msgId,false);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(toNotifyId(msgId));

        }catch (Exception e){
            Logger.error("NotificationController",e);
        }
    }


    // Launcher badge count is only maintained below Android O
    public static void updateShownCount(Context context,long msgId,boolean isShown){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return;

        if (isShown){
            shownIds.add(msgId);
        }else {
            // The long argument boxes to Long, so this calls remove(Object) and drops one matching
            // entry rather than the element at an index; an id not in the list leaves it
            // unchanged.
            shownIds.remove(msgId);
        }
        // Mode 0 keeps the list up to date but never touches the launcher badge.
        if(PushController.getInstance().getMode() == 0)
            return;

        // In mode 1 for that one package only presence matters: -1 while any id is listed and 0
        // when none is. Every other case passes the exact count.
        if(PushController.getInstance().getMode() == 1
                && "com.dalrira.android.show".equals(context.getPackageName())){
            if (shownIds.size() > 0){
                SystemUtil.updateLauncherBubble(context,-1);
            }else{
                SystemUtil.updateLauncherBubble(context,0);
            }
        }else{
            SystemUtil.updateLauncherBubble(context,shownIds.size());
        }


    }

    /**
     * Creating a channel whose id already exists does not change that channel's sound or vibration
     * settings, which is why the flags are encoded in the id: a config with other flags gets its
     * own channel instead of inheriting old ones.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private NotificationChannel createChannel(Context context,NotificationManager manager,PushConfig config){
        String packageName = context.getPackageName() + ".";
        String id = buildChannelKey(packageName,config);
        String name = id + ".PushNotification";

        NotificationChannel channel = new NotificationChannel(id,name
                ,NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        // A null sound turns off the channel's default sound.
        if (!config.isRing()){
            channel.setSound(null,null);
        }
        channel.enableVibration(config.isVibrate());
        manager.createNotificationChannel(channel);
        return channel;
    }

    public void showBigPicture(Context context,PushConfig config){
        // A missing or zero-width image falls back to a plain notification, and an error while
        // building the style is logged and falls back the same way.
        Bitmap bigImg = ImageLoader.loadBigPicture(context,config.getTaskId());

        Notification.BigPictureStyle bigPictureStyle = null;
        if (null != bigImg){
            try {
                if (bigImg.getWidth() > 0) {
                    bigPictureStyle = new Notification.BigPictureStyle()
                            .setBigContentTitle(config.getNotifyTitle())
                            .setSummaryText(config.getNotifyText())
                            .bigPicture(bigImg);
                }
            }catch (Exception e){
                Logger.error("NotificationController",e);
            }
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = buildNotification(context, manager, config);
        if (null != bigPictureStyle)
            builder.setStyle(bigPictureStyle);

        manager.notify(toNotifyId(config.getTaskId()), builder.build());
        if(config.isForceOnScreen())
            IntentLauncher.onNotificationPosted(context);

        // The cached image is released only after the notification is posted, the same order
        // showWithLargeIcon follows.
        ImageLoader.releaseBigPicture(context,config.getTaskId());
        updateShownCount(context,config.getTaskId(),true);

    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Prefers statusbarIcon on Android P and later when it is nonzero and loads a drawable,
     * otherwise uses appIcon. Returns false and leaves the instance uninitialized when appIcon
     * gives no drawable; a failed call keeps any earlier smallIconRes.
     */
    public boolean init(Context context,int appIcon,int statusbarIcon){
        int iconRes = 0;
        if (statusbarIcon != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Drawable d = context.getResources().getDrawable(statusbarIcon);
            if (d != null){
                iconRes = statusbarIcon;
            }
        }

        if (iconRes == 0){
            Drawable d = context.getResources().getDrawable(appIcon);
            if (d != null){
                iconRes = appIcon;
            }else {
                Logger.d("NotificationController","init false,appIcon is null:" + appIcon);
                return false;
            }
        }

        this.smallIconRes = iconRes;
        this.initialized = true;

        return true;
    }


    public void showWithLargeIcon(Context context,PushConfig config){
        Bitmap largeIcon = ImageLoader.loadLargeIcon(context,config.getTaskId());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = buildNotification(context,manager,config);
        builder.setLargeIcon(largeIcon);

        manager.notify(toNotifyId(config.getTaskId()),builder.build());

        if(config.isForceOnScreen())
            IntentLauncher.onNotificationPosted(context);

        ImageLoader.releaseLargeIcon(context,config.getTaskId());

        updateShownCount(context,config.getTaskId(),true);
    }
    /**
     * The plain path loads no image, so unlike the other two show methods it has nothing to
     * release afterwards.
     */
    public void showNotification(Context context,PushConfig config){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = buildNotification(context,manager,config);

        manager.notify(toNotifyId(config.getTaskId()),builder.build());
        if(config.isForceOnScreen())
            IntentLauncher.onNotificationPosted(context);

        updateShownCount(context,config.getTaskId(),true);

    }

}
