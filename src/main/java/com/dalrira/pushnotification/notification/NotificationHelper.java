/*
 * Parses pushed JSON messages into PushConfig objects, decides whether and when each one is shown,
 * and keeps a pending list plus a map of end alarms in step with persistent storage. handleMessage
 * runs on a worker thread and feeds parseNotification, then isDisplayable, then
 * addCachedNotification, then processCachedNotifications. processCachedNotifications walks the
 * pending list: it shows items whose send time has arrived, drops expired or forbidden ones, and
 * sets a send alarm for the earliest future one. The alarmTimes map, guarded by its own monitor,
 * maps task ids to end times, and updateAlarms keeps the end alarm at the earliest future entry.
 * cacheLock guards cachedNotifications, which stays null until the first
 * processCachedNotifications call loads it from EventStore.
 */
package com.dalrira.pushnotification.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrira.pushnotification.PushController;
import com.dalrira.pushnotification.model.PushConfig;
import com.dalrira.pushnotification.prefs.PushPreferences;
import com.dalrira.pushnotification.provider.EventStore;
import com.dalrira.pushnotification.report.AlarmScheduler;
import com.dalrira.pushnotification.report.FileChecker;
import com.dalrira.pushnotification.report.ImageLoader;
import com.dalrira.pushnotification.report.IntentLauncher;
import com.dalrira.pushnotification.report.Logger;
import com.dalrira.pushnotification.report.NotificationPermissionUtil;
import com.dalrira.pushnotification.report.ReportHelper;
import com.dalrira.pushnotification.report.TextUtil;
import com.dalrira.pushnotification.report.TimeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Utility class to parse JSON config and start/stop notifications
 */
public class NotificationHelper {
    /**
     * Single shared instance, so the cache, alarm map and controller are shared by every caller.
     */
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    private final static String tag = "NotificationHelper";
    /**
     * Monitor for every read or change of cachedNotifications, taken by the process, add and
     * remove methods.
     */
    private final Object cacheLock = new Object();
    /**
     * Created and initialized in initController; until then showNotification refuses to show
     * anything.
     */
    private NotificationController controller = null;
    /**
     * Null means not loaded yet; addCachedNotification then only writes to EventStore, and
     * removeCachedNotification finds nothing.
     */
    private List<PushConfig> cachedNotifications = null;
    /**
     * Keys are task ids as strings and values are end times in milliseconds; the map is persisted
     * through PushPreferences after each change.
     */
    private JSONObject alarmTimes = new JSONObject();
    /**
     * Earliest end time handed to AlarmScheduler.setEndAlarm; 0 means none has been chosen.
     */
    private long nextAlarmTime;
    /**
     * Time of the last send alarm set by processCachedNotifications, used to avoid replacing an
     * earlier pending alarm.
     */
    private long scheduledAlarmTime;

    /**
     * Replaces the cache with the stored records; if loading throws, the error is logged and
     * whatever the field held before is returned.
     */
    private List<PushConfig> loadLocalNotifications(Context ctx) {
        try {
            cachedNotifications = EventStore.loadAll(ctx);
            Logger.info(tag, "LocalNotifications" + "=" + cachedNotifications.size());
        } catch (Exception e) {
            Logger.error(tag, e);
        }

        return cachedNotifications;
    }

    /**
     * Merges the persisted end-time map into alarmTimes, then lets updateAlarms drop past entries
     * and reschedule; an entry whose value is not a long is logged and skipped.
     */
    private void restoreAlarmTimes(Context ctx) {
        synchronized (alarmTimes) {
            JSONObject joAlarm = PushPreferences.getConfigOrDefault(ctx, null);
            if (joAlarm != null && joAlarm.length() > 0) {
                Iterator<String> it = joAlarm.keys();
                while (it.hasNext()) {
                    try {
                        final String sKey = it.next();
                        final long nTime = joAlarm.getLong(sKey);
                        alarmTimes.put(sKey, nTime);
                    } catch (Exception e) {
                        Logger.error(tag, e);
                    }
                }

                // Only runs when something was restored; updateAlarms re-enters the same
                // alarmTimes monitor, which Java allows.
                updateAlarms(ctx, null);
            }
        }
    }

    /**
     * @return true: if need show notification
     */
    private boolean isDisplayable(Context context, PushConfig config) {
        // Each rejection submits an AppShowEvent with status "0" and a reason code. "9" means the
        // channel is above 4. "10" means the push type is above PushController's versionCode. "0" means
        // the end time has passed.
        if (config.getMinSdkVersion() > 4) {
            // Rejects configs whose minimum sdk version is above 4, reporting reason "9".
            Logger.debug(tag, "sdk version is low" + "=" + 4);
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null, "0", "9");
            appShowEvent.submit(context);
            return false;
        }
        // getMinAppVersion() is filled from "appVersion" in parseNotification.
        int nApkVersion = PushController.getInstance().getVersionCode(context);

        // Rejects configs requiring a higher app version than the installed versionCode, reporting
        // reason "10"; for example appVersion 12 against versionCode 10 is rejected.
        if (config.getMinAppVersion() > nApkVersion) {
            Logger.debug(tag, "apk version is low" + "=" + nApkVersion);
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null,
                            "0", "10");
            appShowEvent.submit(context);
            return false;
        }
        // An item whose local end time is already past is never cached; reason "0" matches the
        // expiry report in processCachedNotifications.
        if (config.getEndTimeLocal() < System.currentTimeMillis()) {
            Logger.debug(tag, "show end time is pass" + "=" + config.getEndTimeLocal());
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null,
                            "0", "0");
            appShowEvent.submit(context);
            return false;
        }
        return true;
    }

    /**
     * Checks required fields in order and reports the first failure with a reason code: "2" no
     * task id, "3" no title, "4" no text, "5" open type zero or less, "6" no package for types 1
     * to 3, "7" no action for types 2 and 3, "8" no url for type 4.
     */
    private boolean validateFields(Context context, PushConfig config) {
        if (config.getTaskId() <= 0) {
            Logger.debug(tag, "server data taskid is null");
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null, "0",
                            "2");
            appShowEvent.submit(context);
            return false;
        }

        // Open type -1 is a stop command, so only the task id is required; handleMessage routes it
        // to stopNotification.
        if (-1 == config.getRecord().getOpenType()) {
            return true;
        }

        // getNotifyTitle() holds "notifyTitle" and getNotifyText() holds "notifyText", which matches the log
        // texts.
        if (TextUtils.isEmpty(config.getNotifyTitle())) {
            Logger.debug(tag, "server data title is null");
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null, "0",
                            "3");
            appShowEvent.submit(context);
            return false;
        }
        if (TextUtils.isEmpty(config.getNotifyText())) {
            Logger.debug(tag, "server data content is null");
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null, "0",
                            "4");
            appShowEvent.submit(context);
            return false;
        }

        // Open type -1 has already returned above, so this rejects 0 and values below -1.
        if (config.getRecord().getOpenType() <= 0) {
            Logger.debug(tag, "server data opentype is valid");
            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                    (config.getTaskId(),
                            config.getName(), "0", null, "0", "5");
            appShowEvent.submit(context);
            return false;
        }

        if (config.getRecord().getOpenType() == 1 || config.getRecord()
                .getOpenType() == 2 ||
                config.getRecord().getOpenType() == 3) {
            if (TextUtils.isEmpty(config.getRecord().getPackageName())) {
                Logger.debug(tag, "server data packagename is null");
                ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                        (config.getTaskId(),
                                config.getName(), "0", null, "0", "6");
                appShowEvent.submit(context);
                return false;
            }
        }

        // Worked case: open type 3 with a package name but an empty action passes check "6" and
        // fails here with reason "7".
        if (config.getRecord().getOpenType() == 2 || config.getRecord().getOpenType() == 3) {
            if (TextUtils.isEmpty(config.getRecord().getClickAction())) {
                Logger.debug(tag, "server data action is null");
                ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                        (config.getTaskId(),
                                config.getName(), "0", null, "0", "7");
                appShowEvent.submit(context);
                return false;
            }
        }

        if (config.getRecord().getOpenType() == 4) {
            if (TextUtils.isEmpty(config.getRecord().getUrl())) {
                Logger.debug(tag, "server data url is null");
                ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                        (config.getTaskId(),
                                config.getName(), "0", null, "0", "8");
                appShowEvent.submit(context);
                return false;
            }
        }
        return true;
    }

    // convert string to object,and get all parameter
    public PushConfig parseNotification(Context context, String data) {
        try {
            if (TextUtil.isEmpty(data)) {
                return null;
            }

            JSONObject extras = new JSONObject(data);
            // Only messages whose sourceType is "push_operation" and whose data field is present
            // are handled; anything else returns null, and handleMessage then passes the intent
            // on.
            if (extras.isNull("sourceType") ||
                    extras.isNull("data") ||
                    !"push_operation".equals(extras.getString("sourceType"))) {
                Logger.info(tag, "SOURCE_TYPE" + "=" + extras.isNull("sourceType"));
                Logger.info(tag, "FIELD_DATA" + "=" + extras.isNull("data"));
                return null;
            }

            PushConfig config = new PushConfig();
            // getJSONObject throws if data is not an object, which the outer catch turns into
            // null.
            JSONObject joPushInfo = extras.getJSONObject("data");
            if (joPushInfo == null || joPushInfo.length() <= 0) {
                return null;
            }

            // Every field is optional; a missing or JSON-null key leaves the PushConfig default in
            // place.
            if (!joPushInfo.isNull("appVersion")) {
                config.setMinAppVersion(joPushInfo.getInt("appVersion"));
            }

            if (!joPushInfo.isNull("sdkVersion")) {
                config.setMinSdkVersion(joPushInfo.getInt("sdkVersion"));
            }

            if (!joPushInfo.isNull("appId")) {
                config.setAppId(joPushInfo.getLong("appId"));
            }

            if (!joPushInfo.isNull("taskId")) {
                // The taskId is stored both on the config and on its record, so lookups by
                // getTaskId() match the stored record id.
                config.setTaskId(joPushInfo.getLong("taskId"));
                config.getRecord().setTaskId(config.getTaskId());
            }
            if (!joPushInfo.isNull("style")) {
                config.setStyle(joPushInfo.getInt("style"));
            }

            if (!joPushInfo.isNull("notifyTitle")) {
                config.setNotifyTitle(joPushInfo.getString("notifyTitle"));
            }

            if (!joPushInfo.isNull("notifyText")) {
                config.setNotifyText(joPushInfo.getString("notifyText"));
            }

            if (!joPushInfo.isNull("logoUrl")) {
                config.setLogoUrl(joPushInfo.getString("logoUrl"));
            }

            if (!joPushInfo.isNull("imgUrl")) {
                config.setImageUrl(joPushInfo.getString("imgUrl"));
            }

            if (!joPushInfo.isNull("isRing")) {
                config.setRingFlag(joPushInfo.getInt("isRing"));
            }

            if (!joPushInfo.isNull("isVibrate")) {
                config.setVibrateFlag(joPushInfo.getInt("isVibrate"));
            }

            if (!joPushInfo.isNull("clearable")) {
                config.setClearableFlag(joPushInfo.getInt("clearable"));
            }
            if (!joPushInfo.isNull("isForceOnScreen")) {
                config.setForceOnScreenFlag(joPushInfo.getInt("isForceOnScreen"));
            }

            if (!joPushInfo.isNull("triggerCondition")) {
                config.setTriggerCondition(joPushInfo.getInt("triggerCondition"));
            }

            if (!joPushInfo.isNull("showBeginTime")) {
                config.setSendTime(joPushInfo.getLong("showBeginTime"));
            }

            if (!joPushInfo.isNull("showEndTime")) {
                config.setEndTime(joPushInfo.getLong("showEndTime"));
            }

            if (!joPushInfo.isNull("redDot")) {
                config.setRedDot(joPushInfo.getInt("redDot"));
            }

            // Fields from here on go to the record, which drives what a click opens: package,
            // action, url, content id.
            if (!joPushInfo.isNull("pushOperation")) {
                config.getRecord().setOpenType(joPushInfo.getInt("pushOperation"));
            }

            if (!joPushInfo.isNull("appPacket")) {
                config.getRecord().setPackageName(joPushInfo.getString("appPacket"));
            }

            if (!joPushInfo.isNull("action")) {
                config.getRecord().setClickAction(joPushInfo.getString("action"));
            }

            if (!joPushInfo.isNull("url")) {
                config.getRecord().setUrl(joPushInfo.getString("url"));
            }

            if (!joPushInfo.isNull("isAdOnOpen")) {
                config.getRecord().setAdOnOpen(joPushInfo.getInt("isAdOnOpen"));
            }

            if (!joPushInfo.isNull("contentId")) {
                config.getRecord().setContentId(joPushInfo.getString("contentId"));
            }

            // Runs after all fields are set, because its checks depend on the open type together
            // with the fields it requires.
            if (!validateFields(context, config)) {
                Logger.info(tag, "server data is not complete");
                return null;
            }

            return config;
        } catch (Exception e) {
            Logger.error(tag, e);
            return null;
        }
    }

    /**
     * this method is dealing with notification delay and end
     */
    public void processCachedNotifications(Context context) {
        // The whole pass holds cacheLock, so adds and removes from other threads wait until it
        // ends.
        synchronized (cacheLock) {
            try {
                // load cache data on first use
                if (cachedNotifications == null) {
                    cachedNotifications = loadLocalNotifications(context);
                    // The mode comes from the red-dot flag of the last stored config; an empty
                    // store leaves the mode unchanged.
                    if (cachedNotifications.size() > 0) {
                        PushConfig savelastPushConfig = cachedNotifications.get(cachedNotifications
                                .size() - 1);
                        PushController.getInstance().setMode(savelastPushConfig != null ?
                                savelastPushConfig.getRedDot() : 0);
                    }
                    PushController.getInstance().updateTimeOffset(context);
                }

                // now is read once for the send-time checks, while the end-time check below reads
                // the clock again for each item.
                long now = System.currentTimeMillis();
                // A copy is walked, since showing a non-clearable item caches it again.
                Iterator<PushConfig> iterator = new ArrayList<>(cachedNotifications).iterator();
                // Iterating a copy lets the loop remove items from cachedNotifications and add
                // them back without disturbing the iteration.
                while (iterator.hasNext()) {
                    final PushConfig config = iterator.next();
                    // The task id is the key under which EventStore keeps the record.
                    long expireTime = config.getTaskId();
                    // Without notification permission every pending item is dropped from cache and
                    // store and reported with reason "1".
                    if (!NotificationPermissionUtil.isNotificationAllowed(context)) {
                        Logger.debug(tag, config.getTaskId()
                                + " deal" + " notification permission refuse");
                        ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                                (config.getTaskId(),
                                        config.getName(), "0", null,
                                        "0", "1");
                        appShowEvent.submit(context);
                        cachedNotifications.remove(config);
                        EventStore.remove(context, expireTime);
                        continue;
                    }

                    if (config.getEndTimeLocal() < System.currentTimeMillis()) {
                        Logger.debug(tag, config.getTaskId()
                                + " deal" + " end time is pass"
                                + " " + TimeFormatter.format(config.getEndTimeLocal()));
                        ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                                (config.getTaskId(),
                                        config.getName(), "0", null,
                                        "0", "0");
                        appShowEvent.submit(context);
                        cachedNotifications.remove(config);
                        EventStore.remove(context, expireTime);
                        continue;
                    }
                    if (now >= config.getSendTimeLocal()) {
                        // showNotification returns false when a screen or unlock condition is
                        // unmet or the controller is not initialized. The item then stays cached.
                        // A shown item leaves the cache first, so a non-clearable one, which
                        // showing caches again, stays.
                        cachedNotifications.remove(config);
                        EventStore.remove(context, expireTime);
                        if (showNotification(context, config)) {
                            ReportHelper.AppShowEvent appShowEvent = new ReportHelper.AppShowEvent
                                    (config.getTaskId(),
                                            config.getName(), "0", null,
                                            "1", null);
                            appShowEvent.submit(context);
                        } else {
                            addCachedNotification(context, config);
                        }
                    } else {
                        // Skips a future item when a send alarm already set is still ahead and
                        // fires no later than this item, since that pass will reach it. With an
                        // alarm at 10:05 and now 10:00, an item due at 10:10 is skipped, while one
                        // due at 10:03 sets a new alarm and moves scheduledAlarmTime to 10:03.
                        if (scheduledAlarmTime >= now && scheduledAlarmTime <= config
                                .getSendTimeLocal()) {
                            continue;
                        }
                        AlarmScheduler.setSendAlarm(context, config.getSendTimeLocal());
                        scheduledAlarmTime = config.getSendTimeLocal();
                    }
                }
            } catch (Exception e) {
                // Any exception ends the pass for the remaining items; the cache keeps whatever
                // state it had reached.
                Logger.error(tag, e);
            }
        }
    }

    /**
     * Creates the controller on first use and initializes it while it reports not initialized; the
     * saved end alarms are restored only as part of that initialization.
     */
    public void initController(Context context, int pushLogoResId, int pushStartupImageResId) {
        if (controller == null) {
            controller = new NotificationController();
        }

        if (!controller.isInitialized()) {
            controller.init(context, pushLogoResId, pushStartupImageResId);
            restoreAlarmTimes(context);
        }
    }

    /**
     * Removes the shown notification for this id and drops the id from the end-alarm map, so the
     * end alarm moves to the next remaining entry.
     */
    public void cancelAlarm(Context context, long nNotifyId) {
        NotificationController.cancelNotification(context, nNotifyId);
        updateAlarms(context, String.valueOf(nNotifyId));
    }

    /**
     * Work runs on PushController.workerExecutor, so parsing, reporting and cache work stay off
     * the caller's thread. The intent must carry a non-empty "msgid"; "msg" holds the JSON handed
     * to parseNotification.
     */
    public void handleMessage(final Context context, final Intent intent) {
        PushController.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String msgId = intent.getStringExtra("msgid");
                final String msg = intent.getStringExtra("msg");
                Logger.info(tag, "msgId=" + msgId + "    msg=" + msg);
                if (TextUtils.isEmpty(msgId)) {
                    Logger.debug(tag, "msgId is null");
                    return;
                }
                // analysis content
                try {
                    final PushConfig config = NotificationHelper.getInstance().parseNotification
                            (context, msg);
                    if (config == null) {
                        // A message that is not a valid push of this kind is reported with status
                        // "1" and passed to the caller through transferToCaller.
                        ReportHelper.AppGetEvent appGetEvent = new ReportHelper.AppGetEvent(msgId,
                                "1");
                        appGetEvent.submit(context);
                        PushController.getInstance().transferToCaller(intent);
                        return;
                    }

                    // The message id becomes the config name, which later show and stop reports
                    // use.
                    config.setName(msgId);
                    config.getRecord().setMsgId(msgId);
                    PushController.getInstance().setMode(config.getRedDot());
                    ReportHelper.AppGetEvent appGetEvent = new ReportHelper.AppGetEvent(msgId, "0");
                    appGetEvent.submit(context);
                    // Stop commands skip the display checks and cancel the task instead.
                    if (-1 == config.getRecord().getOpenType()) {
                        stopNotification(context, config);
                        return;
                    }
                    // update time offset
                    PushController.getInstance().updateTimeOffset(context);
                    // time check
                    if (!isDisplayable(context, config)) {
                        return;
                    }

                    // The config is saved before the pass so that processCachedNotifications sees
                    // it and it survives a restart; the isResourceReady result is not needed here
                    // because showNotification checks it again.
                    addCachedNotification(context, config);
                    isResourceReady(context, config);
                    processCachedNotifications(context);
                } catch (Exception e) {
                    Logger.error(tag, e);
                }
            }

        });
    }

    /**
     * Records the end time under the task id and lowers the end alarm only when this end is
     * earlier. With nextAlarmTime at 5000 and a new end of 3000, the alarm moves to 3000; a new
     * end of 7000 leaves it at 5000.
     */
    public void scheduleAlarm(Context context, PushConfig pushConfig) {
        synchronized (alarmTimes) {
            try {
                alarmTimes.put(String.valueOf(pushConfig.getTaskId()), pushConfig.getEndTimeLocal());
                if (nextAlarmTime == 0 || nextAlarmTime > pushConfig.getEndTimeLocal()) {
                    nextAlarmTime = pushConfig.getEndTimeLocal();
                    AlarmScheduler.setEndAlarm(context, nextAlarmTime);
                }
                PushPreferences.setConfig(context, alarmTimes);
            } catch (Exception e) {
                Logger.error(tag, e);
            }
        }
    }

    /**
     * remove the specified config from cache
     *
     * @return true if the requested notification is found.
     */
    public boolean removeCachedNotification(long expireTime) {
        // Removes only the first config with a matching task id; returns false when nothing
        // matches, when the cache has not been loaded yet, or when iteration throws.
        synchronized (cacheLock) {
            try {
                if (cachedNotifications != null) {
                    Iterator<PushConfig> iterator =
                            cachedNotifications.iterator();
                    while (iterator.hasNext()) {
                        PushConfig config = iterator.next();
                        if (config.getTaskId() == expireTime) {
                            Logger.info(tag, "delete cache notification "
                                    + config.getTaskId());
                            iterator.remove();
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(tag, e);
            }
        }
        return false;
    }

    /**
     * Runs a cache pass on the worker executor, for callers that must not block.
     */
    public void processCachedNotificationsAsync(final Context context) {
        PushController.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                processCachedNotifications(context);
            }
        });
    }

    /**
     * Removes sRemoveKey if given, cancels and drops entries whose end time has passed, resets the
     * end alarm to the earliest remaining time and persists the map. With entries 5 ending at 1000
     * and 7 ending at 3000 and the clock at 2000, notification 5 is cancelled and the alarm moves
     * to 3000.
     */
    public void updateAlarms(Context context, String sRemoveKey) {
        // The emptiness check runs before taking the monitor, so an empty map returns without
        // changing the alarm or storage.
        if (alarmTimes.length() == 0) {
            return;
        }
        synchronized (alarmTimes) {
            if (!TextUtil.isEmpty(sRemoveKey) && alarmTimes.has(sRemoveKey)) {
                alarmTimes.remove(sRemoveKey);
            }

            Iterator<String> it = alarmTimes.keys();
            long nextTime = 0;
            while (it.hasNext()) {
                try {
                    final String sKey = it.next();
                    final long nTime = alarmTimes.getLong(sKey);
                    if (nTime < System.currentTimeMillis()) {
                        // Keys are parsed back to longs because they were stored from task ids; a
                        // key that does not parse is logged and the loop continues.
                        NotificationController.cancelNotification(context, Long.parseLong(sKey));
                        it.remove();
                    } else {
                        if (nextTime == 0 || nextTime > nTime) {
                            nextTime = nTime;
                        }
                    }
                } catch (Exception e) {
                    Logger.error(tag, e);
                }
            }

            // The alarm is set again whenever the earliest time changed; if every entry expired,
            // nextTime is 0 and that value is passed on.
            if (nextAlarmTime == 0 || nextAlarmTime != nextTime) {
                nextAlarmTime = nextTime;
                AlarmScheduler.setEndAlarm(context, nextTime);
            } else if (alarmTimes.length() == 0) {
                nextAlarmTime = 0;
            }
            PushPreferences.setConfig(context, alarmTimes);
        }
    }

    /**
     * Style 0 needs no image; styles 1 and 2 need the small or large image stored under the task
     * id; any other style is refused.
     */
    public boolean canShowByCondition(Context ctx, PushConfig config) {
        if (config.getStyle() == 0) {
            return true;
        }
        if (1 == config.getStyle()) {
            return ImageLoader.hasSmallImage(ctx, config.getTaskId());
        }
        if (2 == config.getStyle()) {
            return ImageLoader.hasLargeImage(ctx, config.getTaskId());
        }
        return false;
    }

    /**
     * The store is written even when the cache is not yet loaded, so the item is picked up when
     * the cache is first loaded.
     */
    public void addCachedNotification(Context ctx, PushConfig pushConfig) {
        synchronized (cacheLock) {
            try {
                if (cachedNotifications != null) {
                    cachedNotifications.add(pushConfig);
                }
                EventStore.save(ctx, pushConfig);
            } catch (Exception e) {
                Logger.error(tag, e);
            }
        }
    }

    /**
     * Returns false without showing when the controller is not initialized or the trigger
     * condition is unmet; processCachedNotifications then puts the item back in the cache.
     */
    public boolean showNotification(Context ctx, PushConfig config) {
        if (controller != null && controller.isInitialized()) {
            // Trigger condition 1 waits for the screen to be on; the registered receiver signals
            // when it turns on.
            if (config.getTriggerCondition() == 1 && !IntentLauncher
                    .isScreenOn(ctx)) {
                Logger.info(tag, "screen is off " + config
                        .getTaskId());
                ScreenReceiverManager.getInstance().registerScreenOnReceiver(ctx);
                return false;
            }

            // Trigger condition 2 waits for the device to be unlocked, using the user-present
            // receiver.
            if (config.getTriggerCondition() == 2 && !IntentLauncher
                    .isUnlocked(ctx)) {
                Logger.info(tag, "screen is unlock " + config
                        .getTaskId());
                ScreenReceiverManager.getInstance().registerUserPresentReceiver(ctx);
                return false;
            }

            if (config.getStyle() == 0) {
                controller.showNotification(ctx, config);
            } else if (config.getStyle() == 1) {
                // For image styles the resource check runs again just before showing.
                isResourceReady(ctx, config);
                controller.showWithLargeIcon(ctx, config);
            } else if (config.getStyle() == 2) {
                isResourceReady(ctx, config);
                controller.showBigPicture(ctx, config);
            }
            // Records the id as shown; stopNotification uses this record to tell a shown task from
            // one that was never shown.
            PushPreferences.addNotifyId(ctx, config.getTaskId());
            Logger.debug(tag, "show " + config
                    .getTaskId());
            return true;
        } else {
            Logger.info(tag, "controller not init");
        }
        return false;
    }

    /**
     * Cancels the shown notification and its end alarm, removes the task from cache and store, and
     * reports the result.
     */
    public void stopNotification(Context ctx, PushConfig config) {
        Logger.debug(tag, "stop notification=" + config.getTaskId());
        NotificationHelper.getInstance().cancelAlarm(ctx, config.getTaskId());
        boolean removed = NotificationHelper.getInstance().removeCachedNotification(config
                .getTaskId());
        EventStore.remove(ctx, config.getTaskId());
        NotificationHelper.getInstance().canShowByCondition(ctx, config);
        ReportHelper.AppStopEvent appStopEvent = null;
        // Stop report status: "1" when the task was still pending in the cache, "0" with reason
        // "2" when it had been shown, "0" with reason "1" when neither applies.
        if (removed) {
            appStopEvent = new ReportHelper.AppStopEvent(config.getName(), "1", null);
        } else if (PushPreferences.hasNotifyId(ctx, config.getTaskId())) {
            appStopEvent = new ReportHelper.AppStopEvent(config.getName(), "0", "2");
        } else {
            appStopEvent = new ReportHelper.AppStopEvent(config.getName(), "0", "1");
        }
        appStopEvent.submit(ctx);
    }

    /**
     * Style 0 needs no files; style 1 checks the logo url against the small image path and style 2
     * checks the image url against the large image path, both keyed by task id; other styles
     * return false.
     */
    public boolean isResourceReady(Context ctx, PushConfig config) {
        if (config.getStyle() == 0) {
            return true;
        }

        FileChecker fileChecker = new FileChecker(ctx);
        if (1 == config.getStyle()) {
            return fileChecker.check(config.getLogoUrl(), ImageLoader
                    .getSmallImagePath(ctx, config
                            .getTaskId()));
        }

        if (2 == config.getStyle()) {
            return fileChecker.check(config.getImageUrl(), ImageLoader
                    .getLargeImagePath(ctx, config
                            .getTaskId()));
        }

        return false;
    }

}
