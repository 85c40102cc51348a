/*
 * Builds, posts and cancels the single ongoing playback notification under NOTIFICATION_ID, and
 * holds static flags shared with the broadcast receiver and the task-removal service.
 * updateNotification picks a builder by API level and fills it with custom RemoteViews from
 * getContentView. Each button in those views fires a broadcast that createActionIntent limits to
 * this package. sInited and sPendingCommand are guarded by the class lock, while sInSearchPage is
 * read and written without it.
 */
package com.syvotia.module.callring.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.util.DimensionUtil;

public class NotificationUtil {
    private static final boolean sSupportNotification = true;
    /**
     * sInited and sPendingCommand are read and written only under the class lock.
     */
    private static boolean sInited;

    /**
     * Starts at 0; the receiver sets it to 1 whenever it forwards a playback command.
     */
    private static int sPendingCommand = 0;
    /**
     * The same id is used by notify and cancel, so every update replaces one entry and cancel
     * removes that entry.
     */
    public static final int NOTIFICATION_ID = 60013;

    private static final String TAG = "NotificationUtil";

    public static final String IN_SEARCH_PAGE = "inSearchPage";
    /**
     * Read by the receiver to decide whether next/prev are forwarded and where a tap on the
     * notification body leads; set through setInSearchPage or the six-argument updateNotification.
     */
    private static boolean sInSearchPage = false;

    public static boolean isInSearchPage() {
        return sInSearchPage;
    }

    public static void setInSearchPage(boolean isInSearchPage) {
        sInSearchPage = isInSearchPage;
    }

    public static void setInited(boolean inited) {
        synchronized (NotificationUtil.class) {
            sInited = inited;
        }
    }

    public static boolean isInited() {
        synchronized (NotificationUtil.class) {
            return sInited;
        }
    }

    public static int getPendingCommand() {
        synchronized (NotificationUtil.class) {
            return sPendingCommand;
        }
    }

    public static void setPendingCommand(int value) {
        synchronized (NotificationUtil.class) {
            sPendingCommand = value;
        }
    }

    public static void updateNotification(Context context, boolean isPlaying,
                                          String title, String subTitle, Bitmap bitmap,
                                          boolean inSearchPage) {
        // The flag is stored before building, so the receiver's later routing matches the state
        // this update shows.
        sInSearchPage = inSearchPage;
        updateNotification(context, isPlaying, title, subTitle, bitmap);
    }

    public static void updateNotification(Context context, boolean isPlaying,
                                          String title, String subTitle, Bitmap bitmap) {
        NotificationCompat.Builder builder;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // API 26 and above require a channel. Registering an existing channel id again on each
        // update keeps the user's importance and sound settings; only the name and description can
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8 以上处理

            NotificationChannel channel = new NotificationChannel("garvora_callshow",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("通知栏");
            // 配置通知渠道的属性
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(true);
            // The pattern alternates off and on durations starting with a pause, e.g. wait 100 ms,
            // vibrate 200 ms, pause 300 ms, and so on.
            channel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L});
            nm.createNotificationChannel(channel);

            // The expanded and collapsed views are built by separate getContentView calls, so each
            // gets its own RemoteViews and pending intents.
            builder = new NotificationCompat.Builder(context, "garvora_callshow")
                    .setSmallIcon(R.drawable.nofitication_small)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(getDefaultIntent(context, Notification.FLAG_ONGOING_EVENT))
                    .setCustomBigContentView(getContentView(context, true,
                            isPlaying, title, subTitle, bitmap))
                    .setCustomContentView(getContentView(context, false,
                            isPlaying, title, subTitle, bitmap))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setTicker("正在播放")
                    .setOngoing(true)
                    .setChannelId(channel.getId())
            ;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 to 25 the platform has no channels, and NotificationCompat ignores the
            // channel id given here.
            builder = new NotificationCompat.Builder(context, "garvora_callshow")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.nofitication_small)
                    .setContentIntent(getDefaultIntent(context, Notification.FLAG_ONGOING_EVENT))
                    .setCustomBigContentView(getContentView(context, true,
                            isPlaying, title, subTitle, bitmap))
                    .setCustomContentView(getContentView(context, false,
                            isPlaying, title, subTitle, bitmap))
            ;

        } else {

            // Below API 16 only the single collapsed view is set, through setContent.
            builder = new NotificationCompat.Builder(context, "garvora_callshow")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.nofitication_small)
                    .setContentIntent(getDefaultIntent(context, Notification.FLAG_ONGOING_EVENT))
                    .setContent(getContentView(context, false, isPlaying, title, subTitle, bitmap))
            ;
        }
        // Applied after every branch, so priority, ticker and ongoing are set on all API levels;
        // on API 26 and above the channel's importance, not this priority, decides how the
        // notification is presented.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setTicker("正在播放")
                .setOngoing(true);

        // Posting again under the fixed id updates the existing notification in place instead of
        // adding another.
        nm.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * 取消通知
     */
    public static void cancelNotification(Context context) {
        //状态栏通知
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the entry under NOTIFICATION_ID is removed; sInited is left unchanged, so callers
        // that need it reset call setInited themselves, as the task-removal service does.
        nm.cancel(NOTIFICATION_ID);
    }


    private static RemoteViews getContentView(Context context, boolean bigView,
                                              boolean isPlaying,
                                              String title, String subTitle, Bitmap bitmap) {

        // A fresh RemoteViews is inflated on each call, so a text field skipped because its value
        // is empty shows the layout's default text rather than the previous title.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.callring_notification_normal);
        // Shows pause while playing and play while paused, matching what a tap on the button will
        // do.
        remoteViews.setImageViewResource(R.id.btn_custom_play,
                isPlaying ? R.drawable.music_pause : R.drawable.music_play);

        if (!TextUtils.isEmpty(title)) {
            remoteViews.setTextViewText(R.id.tv_custom_song_name, title);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            remoteViews.setTextViewText(R.id.tv_custom_song_singer, subTitle);
        }

        if (bitmap != null) {
            // The artwork is drawn with rounded corners of 12 dp, converted to pixels for this
            // device.
            remoteViews.setImageViewBitmap(R.id.custom_song_icon, BitmapFillet.fillet(bitmap,
                    DimensionUtil.dip2px(context, 12.0F), 0xf));
        }

        // All four buttons use request code 1, but their intents differ by action, so each keeps
        // its own PendingIntent; FLAG_UPDATE_CURRENT reuses an existing one instead of creating a
        // duplicate.
        PendingIntent prevActionPendingIntent = PendingIntent.getBroadcast(context, 1,
                createActionIntent(context, "com.garvora.notification.MUSIC_PREV"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, prevActionPendingIntent);

        PendingIntent nextActionPendingIntent = PendingIntent.getBroadcast(context, 1,
                createActionIntent(context, "com.garvora.notification.MUSIC_NEXT"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_custom_next, nextActionPendingIntent);

        PendingIntent playPauseActionPendingIntent = PendingIntent.getBroadcast(context, 1,
                createActionIntent(context, "com.garvora.notification.MUSIC_PLAY_PAUSE"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_custom_play, playPauseActionPendingIntent);

        PendingIntent closeActionPendingIntent = PendingIntent.getBroadcast(context, 1,
                createActionIntent(context, "com.garvora.notification.REMOVE_NOTIFY"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_close, closeActionPendingIntent);

        return remoteViews;
    }

    private static PendingIntent getDefaultIntent(Context context, int flags) {

        // A tap on the notification body sends the START_UP broadcast, which the receiver turns
        // into opening a screen.
        return PendingIntent.getBroadcast(context, 1,
                createActionIntent(context, "com.garvora.notification.START_UP"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        // The package restriction delivers these broadcasts only to receivers in this app's
        // package.
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
