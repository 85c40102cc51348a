/*
 * Stores update records in a private SharedPreferences file and decides whether an update interval
 * has elapsed for a given posid. Each record is a string "seconds&millis". recordPosidUpdate and
 * recordGlobalUpdate write it, and needUpdate reads the posid's record, falling back to the global
 * record under DEFAULT_KEY. The interval is read when a record is written, so records made before
 * any successful setInterval store 0 seconds.
 */
package com.fenlero.immo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrinix.common.AsyncHandler2;

public class AppUpdateConfig {
    private static final String TAG = "AppUpdateConfigSP";

    private Context context;
    private SharedPreferences prefs;

    private static AppUpdateConfig instance;

    /**
     * Seconds between updates, shared by all instances; it stays 0 until setInterval parses a
     * valid number, and an unparsable string leaves the previous value.
     */
    public static long interval;

    private static final String PREFS_NAME = "reaper_app_update_config_self";
    private static final String DEFAULT_KEY = "-10000";

    public AppUpdateConfig(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppUpdateConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdateConfig(context);
        }
        return instance;
    }

    public static void setInterval(String rse) {
        try {
            interval = Long.parseLong(rse);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context argument is not used; a missing key yields 0.
     */
    public long getLongValue(Context context, String key) {
        return prefs.getLong(key, 0);
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }

    /**
     * Each write is wrapped in a Runnable posted to AsyncHandler2, and the commit happens when
     * that Runnable runs, not before this method returns.
     */
    public void putLong2(final String key, final long value) {
        AsyncHandler2.post(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putLong(key, value).commit();
            }
        });
    }

    public void putString2(final String key, final String value) {
        AsyncHandler2.post(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putString(key, value).commit();
            }
        });
    }

    public void putBoolean2(final String key, final boolean value) {
        AsyncHandler2.post(new Runnable() {
            @Override
            public void run() {
                prefs.edit().putBoolean(key, value).commit();
            }
        });
    }

    public boolean getBooleanValue(String key) {
        return prefs.getBoolean(key, false);
    }

    public String getStringValue(String key) {
        return prefs.getString(key, "");
    }

    /**
     * True when any value, of any type, is stored under this key; empty or null ids return false
     * without touching the preferences.
     */
    public boolean hasPosid(String postId) {
        if (TextUtils.isEmpty(postId)) {
            return false;
        }
        boolean posid = prefs.contains(postId);
        if (posid) {
            Logger.debug(TAG, postId + " isAppUpdatePosid true");
        }
        return posid;
    }

    /**
     * Example: record "3600&1000000" and current time 4700000 give 3700000 > 3600000, so the
     * result is true. With no record under either the posid or the global key the result is true,
     * while a malformed record, such as one without "&", throws inside the try and yields false.
     */
    public boolean needUpdate(String posid) {
        boolean need = false;
        try {
            String needUpdatePosidConfig1 = getStringValue(posid);
            Logger.debug(TAG, "needUpdatePosidConfig1 " + needUpdatePosidConfig1);
            long second;
            long lastTime;
            if (TextUtils.isEmpty(needUpdatePosidConfig1)) {
                String needUpdatePosidConfig2 = getStringValue(DEFAULT_KEY);
                Logger.debug(TAG, "needUpdatePosidConfig2 " + needUpdatePosidConfig2);
                if (!TextUtils.isEmpty(needUpdatePosidConfig2)) {
                    String[] split = needUpdatePosidConfig2.split("&");
                    second = Long.parseLong(split[0]);
                    lastTime = Long.parseLong(split[1]);
                    if (System.currentTimeMillis() - lastTime > second * 1000) {
                        need = true;
                    }
                } else {
                    need = true;
                }
            } else {
                String[] split = needUpdatePosidConfig1.split("&");
                second = Long.parseLong(split[0]);
                lastTime = Long.parseLong(split[1]);
                if (System.currentTimeMillis() - lastTime > second * 1000) {
                    need = true;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return need;
    }

    public void recordGlobalUpdate(String posid) {
        // Stored under the global key with the current static interval as the first field, which
        // needUpdate parses as seconds.
        putString2(DEFAULT_KEY, interval + "&" + System.currentTimeMillis());
    }

    public void recordPosidUpdate(String posid) {
        putString2(posid, interval + "&" + System.currentTimeMillis());
    }
}
