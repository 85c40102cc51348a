/*
 * Keeps the latest outside configuration in one process-wide instance: a list of auth items and a
 * scene config, read first from ConfigFetcher and then refreshed by a self-rescheduling request
 * loop. loadOutConfig starts everything once: it reads the stored config, applies it through
 * update, and arms the first request after 90 s. Each loop run calls OutConfigRequester, retries
 * failures with a growing delay, and on success schedules the next run from successTime and
 * nextTime. setSuccessAndNextTime is expected to be called from outside to supply those two
 * values. The appId and token set through the chained setters are read on each request, so they
 * should be set before the loop fires.
 */
package com.fenlero.immo;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.AsyncHandler2;
import com.norrinix.common.Device;
import com.norrinix.config.KeyConfig;
import com.norrinix.extendfunction.config.StrategyCenter;

import java.util.ArrayList;
import java.util.List;

public class OutConfigCache {
    private static final String TAG = "ReaperOutConfigCache";
    private static final String KEY_AUTHS = "auths";
    private static final String KEY_SCENE_CONF = "scene_conf";
    private static final String KEY_RESULT = "result";
    private static final String KEY_REASON = "reason";
    private static final String KEY_NEXT_TIME = "next_time";
    private static final String KEY_TIME_STAMP = "time_stamp";
    /**
     * Created lazily by getInstance; the context passed on the first call is the one kept for the
     * life of the process.
     */
    private static OutConfigCache INSTANCE;
    private static final int MAX_RETRY_COUNT = 5;
    private Context context;
    /**
     * Time of the last successful request, in seconds; the scheduler multiplies it by 1000.
     */
    private long successTime;
    /**
     * Interval until the next request, in seconds, also scaled by 1000 in the scheduler.
     */
    private long nextTime;
    /**
     * Counts consecutive failed requests and is reset to 0 after a success.
     */
    private int retryCount;
    private List<AuthItem> authList;
    private SceneConfig sceneConfig;
    private String token;
    private String appId;
    private boolean isStartLoadConfig = false;

    private OutConfigCache(Context context) {
        this.context = context;
        authList = new ArrayList<>();
    }

    public static OutConfigCache getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OutConfigCache(context);
        }
        return INSTANCE;
    }

    /**
     * Posts one delayed run; each run posts the next one itself, so only one chain exists as long
     * as loadOutConfig starts it once.
     */
    private void scheduleRequest(long delayTime) {
        Logger.debug(TAG, "startRequestOutConfig. delayTimes: " + delayTime / 1000 + "s");
        // With the system property debug.reaper.out.config set, every run is delayed 20 s and
        // skips the canRequest check.
        final boolean reaperDebug = Device.getBooleanProperty("debug.reaper.out.config", false);
        if (reaperDebug) {
            Logger.debug(TAG, "debug mode startRequestOutConfig");
            delayTime = 20 * 1000;
        }
        AsyncHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When canRequest says no, no request is made and the next run is still scheduled
                // from the stored success time and interval.
                if (reaperDebug || OutConfigRequester.canRequest(context)) {
                    if (!OutConfigRequester.request(context,
                            context.getPackageName(), KeyConfig.getValue(), appId, token).success) {
                        ++retryCount;
                        if (retryCount <= MAX_RETRY_COUNT) {
                            // The delay grows linearly: retry 1 waits 10 minutes and retry 5 waits
                            // 50 minutes. After the fifth failure nothing is rescheduled and the
                            // loop stops until something starts it again.
                            long delayTime = retryCount * 10 * 60 * 1000;
                            Logger.debug(TAG, "startRequestOutConfig. retryCount：" + retryCount
                                    + ", delayTime: " + delayTime + "ms");
                            scheduleRequest(delayTime);
                        }
                        return;
                    }
                    retryCount = 0;
                }

                // 下次请求时间基于上次成功请求的时间加上下发的间隔
                long lastSuccessTimeMs = successTime * 1000;
                long nextTimeMs = nextTime * 1000;
                long currentTime = System.currentTimeMillis();
                // Example: successTime 1000 s and nextTime 3600 s give 1,000,000 + 3,600,000 ms;
                // at a current time of 2,000,000 ms the next run waits 2,600,000 ms. The delay is
                // computed from the stored times, which may have been updated during the request.
                long delayTime = lastSuccessTimeMs + nextTimeMs - currentTime;
                Logger.debug(TAG, "startRequestOutConfig. lastSuccessTimeMs：" + lastSuccessTimeMs
                        + "ms, nextTimeMs: " + nextTimeMs + "ms, currentTime: " + currentTime + "ms, delayTime: " + delayTime + "ms");

                scheduleRequest(delayTime);
            }
        }, delayTime);
    }

    /**
     * Writes the auth list and each of the six scene entries to the debug log, printing "is null"
     * for any that is missing.
     */
    private void logOutConfig() {
        Logger.debug(TAG, "logReaperOutConfig. start.");
        if (authList != null && !authList.isEmpty()) {
            Logger.debug(TAG, "logReaperOutConfig. auth size : " + authList.size());
            for (AuthItem authItem : authList) {
                Logger.debug(TAG, "    logReaperOutConfig. auth  : " + authItem.toString());
            }
        } else {
            Logger.debug(TAG, "logReaperOutConfig. auth size : 0");
        }
        SceneConfig sceneConfig = this.sceneConfig;
        if (sceneConfig != null) {
            BaseConfig pullActive = sceneConfig.getPullActive();
            BaseConfig lockScreen = sceneConfig.getLockScreen();
            BaseConfig desktopInsertScreen = sceneConfig.getDesktopInsertScreen();
            BaseConfig noticeBar = sceneConfig.getNoticeBar();
            BaseConfig newsNotice = sceneConfig.getNewsNotice();
            BaseConfig appBackInsertScreen = sceneConfig.getAppBackInsertScreen();

            if (pullActive != null) {
                Logger.debug(TAG, "    logReaperOutConfig. PullActive : " + pullActive.toString());
            } else {
                Logger.debug(TAG, "    logReaperOutConfig. PullActive is null");
            }
            if (lockScreen != null) {
                Logger.debug(TAG, "    logReaperOutConfig. LockScreen : " + lockScreen.toString());
            } else {
                Logger.debug(TAG, "    logReaperOutConfig. LockScreen is null");
            }
            if (desktopInsertScreen != null) {
                Logger.debug(TAG, "    logReaperOutConfig. DesktopInsertScreen : " + desktopInsertScreen.toString());
            } else {
                Logger.debug(TAG, "    logReaperOutConfig. DesktopInsertScreen is null");
            }
            if (noticeBar != null) {
                Logger.debug(TAG, "    logReaperOutConfig. NoticeBar : " + noticeBar.toString());
            } else {
                Logger.debug(TAG, "    logReaperOutConfig. NoticeBar is null");
            }
            if (newsNotice != null) {
                Logger.debug(TAG, "    logReaperOutConfig. NewsNotice : " + newsNotice.toString());
            } else {
                Logger.debug(TAG, "    logReaperOutConfig. NewsNotice is null");
            }
            if (appBackInsertScreen != null) {
                Logger.debug(TAG, "    logReaperOutConfig. AppBackInsertScreen : " + appBackInsertScreen.toString());
            } else {
                Logger.debug(TAG, "    logReaperOutConfig. AppBackInsertScreen is null");
            }
        } else {
            Logger.debug(TAG, "logReaperOutConfig. SceneConf is null");
        }
        Logger.debug(TAG, "logReaperOutConfig. end.");
    }

    public OutConfigCache setToken(String token) {
        this.token = token;
        return this;
    }

    public List<AuthItem> getAuths() {
        return authList;
    }

    /**
     * Both values are in seconds and drive the delay the scheduler computes after a successful
     * run.
     */
    public void setSuccessAndNextTime(long successTimes, long nextTimes) {
        Logger.debug(TAG, "setNextTimeAndSuccessTime. successTime:" + successTimes
                + ", nextTime:" + nextTimes);
        successTime = successTimes;
        nextTime = nextTimes;
    }

    /**
     * Parsed auth items are appended to the existing list and items for which AuthItem.parse
     * returns null are skipped. The scene config is replaced by whatever SceneConfig.parse returns
     * for the "scene_conf" entry.
     */
    public void update(JSONObject json) {
        Logger.debug(TAG, "update");
        if (null != json) {
            JSONArray authArray = json.getJSONArray(KEY_AUTHS);
            if (null != authArray) {
                for (int i = 0; i < authArray.size(); i++) {
                    JSONObject authJson = authArray.getJSONObject(i);
                    AuthItem authItem = AuthItem.parse(authJson);
                    if (authItem != null) {
                        authList.add(authItem);
                    }
                }
            }
            JSONObject sceneJson = json.getJSONObject(KEY_SCENE_CONF);
            sceneConfig = SceneConfig.parse(sceneJson);
        }
        // Runs even when json is null, so StrategyCenter refreshes after every call.
        StrategyCenter.getInstance(context).refresh();
        logOutConfig();
    }

    public OutConfigCache setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SceneConfig getSceneConfig() {
        return sceneConfig;
    }

    /**
     * Synchronized together with the flag so that concurrent or repeated calls start the loop only
     * once. The flag is set only when immo_switch is 1 or the package matches, so in any other
     * case a later call checks again.
     */
    public synchronized void loadOutConfig() {
        try {
            Logger.debug(TAG, "loadOutConfig. start");
            if (isStartLoadConfig) {
                Logger.debug(TAG, "loadOutConfig. isStartLoadConfig is true, ignore");
                return;
            }
            // immo_switch defaults to 2, so the loop does not start unless the stored switch is
            // exactly 1 or the host package is the hard-coded one.
            int immoSwitch = SwitchConfig.getInt(context, "immo_switch", 2);
            Logger.debug(TAG, "InitCacheRunnable immoSwitch: " + immoSwitch);
            if (immoSwitch == 1 || "com.fenlero.cleaner".equals(context.getPackageName())) {
                isStartLoadConfig = true;
                // Applies the locally stored config right away, before the first network request,
                // which happens 90 s later.
                JSONObject jsonObject = ConfigFetcher.readConfig(context);
                if (jsonObject != null) {
                    update(jsonObject);
                }
                scheduleRequest(90000L);
            }
            Logger.debug(TAG, "loadOutConfig. end");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
