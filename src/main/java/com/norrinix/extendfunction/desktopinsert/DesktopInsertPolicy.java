/*
 * Holds one desktop insert ad policy, built from an InsertConfig, and the notification counters
 * for it. The constructor copies the hide time, the style lists, the preload key and the
 * ConfigModel2 policy data out of the config, and it always opens the preferences file. The
 * NotifyConfig getters then parse limit and interval from that policy data, and they read or write
 * the send count and last send time in the preferences.
 */
package com.norrinix.extendfunction.desktopinsert;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenlero.immo.AdSlot2;
import com.fenlero.immo.BaseConfig;
import com.fenlero.immo.ConfigModel2;
import com.fenlero.immo.InsertConfig;
import com.fenlero.immo.Logger;
import com.fenlero.immo.Quote;
import com.fenlero.immo.TimeRange;
import com.norrinix.extendfunction.notification.NotifyConfig;

import java.util.List;

/**
 * 桌面插屏
 */
public class DesktopInsertPolicy implements NotifyConfig{

    /**
     * Keys in the shared "reaper_notify_policy" preferences file; the prefix keeps them apart from
     * other policies that may use the same file.
     */
    private static final String NOTIFY_NUM_KEY = "desktop_insert_notify_num";
    private static final String NOTIFY_TIME_KEY = "desktop_insert_notify_time";

    private static final String logTag = "ReaperDesktopInsertPolicy" + "_DesktopInsert_Locker";
    private Context context;
    private SharedPreferences prefs;
    private ConfigModel2 policyData;
    private List<Quote> extraStyles;
    private List<AdSlot2> insertStyles;
    private String configKey;

    public static final String MODE_DEFAULT = "1";

    public static final String MODE_ALT = "2";

    /**
     * Default of 3, kept when the config has no hide time or its text does not parse as an int.
     */
    private int hideTime = 3;

    public DesktopInsertPolicy(Context context, Object configs) {
        this.context = context.getApplicationContext();
        // Any other config object leaves the style lists, config key and policyData null; only
        // prefs is still set up.
        if (configs instanceof InsertConfig) {
            InsertConfig config = (InsertConfig) configs;
            try {
                String time = config.getHideTime();
                if(!TextUtils.isEmpty(time)) {
                    time = time.trim();
                    Logger.debug(logTag, "parse hideTime:" + time);
                    // Surrounding spaces are trimmed first, so " 5 " gives 5; "abc" throws, is
                    // caught, and leaves the default.
                    hideTime = Integer.parseInt(time);
                }
            } catch (Exception e) {
                Logger.debug(logTag, "parse hideTime error");
            }
            this.extraStyles = config.getDailyQuotes();
            this.insertStyles = config.getInsertStyles();
            this.configKey = config.getPreLoad();
            policyData = ((BaseConfig)configs).getConfig();
        }
        prefs = this.context.getSharedPreferences("reaper_notify_policy",
                Context.MODE_PRIVATE);
    }

    @Override
    public long getLastNotifyTime() {
        // Returns 0 when nothing has been saved yet.
        return prefs.getLong(NOTIFY_TIME_KEY, 0l);
    }

    @Override
    public void saveNotifyCount(int jobId) {
        // The argument is stored as the notify count; commit writes synchronously, so
        // getNotifyCount sees it at once.
        prefs.edit().putInt(NOTIFY_NUM_KEY, jobId).commit();
    }

    @Override
    public int getNotifyLimit() {
        // The limit is kept as text and parsed on each call; non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(policyData.getNotifyLimit());
    }

    @Override
    public String getConfigValue() {
        return policyData.getValue();
    }

    @Override
    public int getNotifyCount() {
        return prefs.getInt(NOTIFY_NUM_KEY, 0);
    }

    @Override
    public void saveNotifyTime() {
        prefs.edit().putLong(NOTIFY_TIME_KEY, System.currentTimeMillis()).commit();
    }

    @Override
    public String getPolicyName() {
        return "ReaperDesktopInsertPolicy";
    }

    @Override
    public long getIntervalMillis() {
        // The config holds seconds, so "30" gives 30000 ms.
        return Long.parseLong(policyData.getInterval()) * 1000;
    }

    @Override
    public List<TimeRange> getTimeRanges() {
        // Unlike the other getters, this one checks for missing policy data and returns null.
        return policyData != null ? policyData.getTimeRanges() : null;
    }

    public List<Quote> getExtraStyles() {
        return extraStyles;
    }

    public int getHideTime() {
        return hideTime;
    }

    public List<AdSlot2> getInsertStyles() {
        return insertStyles;
    }

    public String getConfigKey() {
        return configKey;
    }
}
