/*
 * Fetches ad configuration for a placement id and keeps the latest outcome in the static result
 * field, which every path shares. updateConfigOnSelfThread posts a throttled update to a handler
 * on the ConfigWorkerHolder looper. There, shouldRequestAgain checks persisted timestamps before
 * requestConfig calls AdSenseConfig. fetchSplashConfig skips that check: it runs requestConfig
 * through AsyncHandler2 and blocks the caller by polling in waitForConfig. init must run first,
 * because requestConfig reads the stored context, app id and key, and recordLastSuccessTime and
 * recordNextTime persist the two values that throttle later requests.
 */
package com.norrinix.common;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.fenlero.immo.ConfigReport;
import com.fenlero.immo.LockScreenManager;
import com.fenlero.immo.Logger;
import com.fenlero.immo.AppUpdateConfig;
import com.fenlero.immo.SwitchConfig;
import com.fenlero.immo.TimeFormatter;
import com.norrinix.config.AdSenseConfig;
import com.norrinix.config.KeyConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigUpdater {
    private static final String TAG = "ReaperUpdateConfigHandler";
    private static final long WAIT_STEP_MS = 100;
    private static final Handler handler = new Handler(
            ConfigWorkerHolder.getInstance().getLooper());
    /**
     * Seconds since the epoch. A value of 0 means the time is not yet loaded from SwitchConfig,
     * which shouldRequestAgain then does lazily.
     */
    private static long lastSuccessTime;
    /**
     * Guards updateConfigOnSelfThread so that at most one update is queued or running at a time.
     */
    private static final AtomicBoolean updating = new AtomicBoolean(false);
    /**
     * Seconds to wait after lastSuccessTime before the global throttle allows another request.
     */
    private static long nextTimeInterval;
    private static String appId;
    private static String appKey;
    /**
     * Written by a worker thread and polled by waitForConfig on the caller's thread, hence
     * volatile; null means no outcome yet.
     */
    private static volatile com.norrinix.wrapper.ConfigResult result;
    private static Context context;

    private ConfigUpdater() {
    }

    /**
     * Polls every 100 ms until result is set or the summed sleeps reach timeout, then returns
     * result, which may still be null. The counter counts sleeps, not real time: a timeout of 250
     * gives three sleeps, about 300 ms.
     */
    public static com.norrinix.wrapper.ConfigResult waitForConfig(long timeout) {
        long wait = 0L;
        Logger.d("ReaperUpdateConfigHandler", "[waitingUpdateConfig] remainTime: " + timeout);

        while (result == null && wait < timeout) {
            wait += WAIT_STEP_MS;

            try {
                Thread.sleep(100L);
            } catch (Throwable e) {
            }
        }
        Logger.d("ReaperUpdateConfigHandler", "[waitingUpdateConfig] return : " + result);
        return result;
    }

    public static com.norrinix.wrapper.ConfigResult fetchSplashConfig(final String posId, long timeout) {
        Logger.d("ReaperUpdateConfigHandler", posId + " [fetchSplashConfig] remainTime: " + timeout);
        // Cleared first so the poll below waits for this request instead of returning an earlier
        // outcome.
        result = null;
        AsyncHandler2.post(new Runnable() {
            public void run() {
                ConfigUpdater.result = ConfigUpdater.requestConfig(posId);
            }
        });
        return waitForConfig(timeout);
    }

    public static void recordLastSuccessTime(Context context) {
        // Stored in seconds to match nextTimeInterval, which shouldRequestAgain adds to it.
        ConfigUpdater.lastSuccessTime = System.currentTimeMillis() / 1000L;
        Logger.d("ReaperUpdateConfigHandler", "recordLastSuccessTime. lastSuccessTime: " + lastSuccessTime);
        SwitchConfig.putLong(context, "last_success_time", lastSuccessTime);
    }

    public static void recordNextTime(Context context, String nextTime) {
        Logger.d("ReaperUpdateConfigHandler", "recordNextTime. nextTime: " + nextTime);
        // An empty or null value leaves the interval unchanged and a non-digit value throws. A
        // digit string too long for a long makes parseLong throw NumberFormatException.
        if (!TextUtils.isEmpty(nextTime)) {
            if (!TextUtils.isDigitsOnly(nextTime)) {
                throw new IllegalArgumentException("next time must digits only !!!");
            } else {
                nextTimeInterval = Long.parseLong(nextTime);
                SwitchConfig.putLong(context, "next_time_interval", nextTimeInterval);
            }
        }
    }

    /**
     * Must run before any request, since requestConfig dereferences context and passes appId and
     * appKey to the fetch.
     */
    public static synchronized void init(Context context, String appId, String key) {
        ConfigUpdater.context = context;
        ConfigUpdater.appId = appId;
        ConfigUpdater.appKey = key;
    }

    /**
     * Reports success or the failure message, plus the fetch duration in milliseconds, through
     * LockScreenManager.
     */
    private static void reportConfig(com.norrinix.wrapper.ConfigResult result, long cost) {
        ConfigReport configReport = new ConfigReport();
        if (result.success) {
            configReport.markSuccess();
        } else {
            configReport.markFailure(result.message);
        }

        configReport.setCost(cost);
        LockScreenManager.getInstance().report(context, configReport);
    }

    public static void post(Runnable r) {
        Logger.d("ReaperUpdateConfigHandler", "post r: " + r);
        handler.post(r);
    }

    /**
     * Per-posId rules in AppUpdateConfig take precedence; otherwise a global throttle applies.
     * Example: lastSuccessTime 1000 s and interval 600 s give false at 1500 s and true from 1600 s
     * on. With nothing persisted both values are 0, so the method returns true.
     */
    private static boolean shouldRequestAgain(Context context, String posId) {
        if (context == null) {
            Logger.w("ReaperUpdateConfigHandler", "shouldRequestAgain, context is null, return false");
            return false;
        } else {
            long now;
            if (AppUpdateConfig.getInstance(context).hasPosid(posId)) {
                return AppUpdateConfig.getInstance(context).needUpdate(posId);
            } else {
                // Loaded lazily on the first check after process start. While no success has been
                // recorded, the value stays 0 and is reloaded on every call.
                if (lastSuccessTime == 0L) {
                    nextTimeInterval = SwitchConfig.getLong(context, "next_time_interval", 0L);
                    lastSuccessTime = SwitchConfig.getLong(context, "last_success_time", 0L);
                }

                now = System.currentTimeMillis();
                long nowSecond = now / 1000L;
                Logger.d("ReaperUpdateConfigHandler", "shouldRequestAgain, nextTimeInterval: " + nextTimeInterval + "s, lastSuccessTime: " + TimeFormatter.format(lastSuccessTime * 1000L) + ", currentTime: " + TimeFormatter.format(now));
                // A last success time in the future means the clock went back; request again
                if (now <= lastSuccessTime * 1000L) {
                    return true;
                } else {
                    return nowSecond >= lastSuccessTime + nextTimeInterval;
                }
            }
        }
    }

    private static com.norrinix.wrapper.ConfigResult requestConfig(String posId) {
        long timeStarted = System.currentTimeMillis();
        com.norrinix.wrapper.ConfigResult result = AdSenseConfig.fetchConfig(
                context, context.getPackageName(), KeyConfig.getValue(), appKey, appId, posId);
        if (!result.success) {
            Logger.w("ReaperUpdateConfigHandler", "Can not fetch reaper config from server");
        }

        reportConfig(result, System.currentTimeMillis() - timeStarted);
        // Set even when the fetch failed.
        SwitchConfig.putBoolean(context, "is_config_updated", true);
        return result;
    }

    /**
     * Synchronized so that throttle checks and requests for different posIds do not interleave. A
     * skipped request still stores a success result carrying an explanatory message.
     */
    private static synchronized com.norrinix.wrapper.ConfigResult updateConfig(String posId) {
        if (!shouldRequestAgain(context, posId)) {
            Logger.d("ReaperUpdateConfigHandler", "[updateConfig] not timeout, shouldn't request again");
            result = new com.norrinix.wrapper.ConfigResult(true, "not timeout, shouldn't request again");
        } else {
            Logger.d("ReaperUpdateConfigHandler", "[updateConfig] is timeout, should request again");
            result = requestConfig(posId);
        }

        return result;
    }

    public static void updateConfigOnSelfThread(final String posId) {
        Logger.d("ReaperUpdateConfigHandler", "updateConfigOnSelfThread. isUpdating: " + updating.get() + " posid=" + posId);
        // Calls made while an update is pending are dropped, not queued. The flag is cleared only
        // after updateConfig returns inside the posted task.
        if (updating.compareAndSet(false, true)) {
            post(new Runnable() {
                public void run() {
                    ConfigUpdater.updateConfig(posId);
                    ConfigUpdater.updating.set(false);
                }
            });
        }

    }
}
