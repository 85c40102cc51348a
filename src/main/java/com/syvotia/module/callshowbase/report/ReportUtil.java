/*
 * Logs each analytics event through SLog and forwards it to BReport under one fixed module id,
 * through a lazily created shared instance. The key/value overload wraps its pair in a map and
 * goes through the map overload.
 */
package com.syvotia.module.callshowbase.report;

import android.content.Context;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.report.BReport;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {
    private static final String TAG = "ReportUtil";
    /**
     * Passed as the module id on every BReport call made here.
     */
    private static final int MODULE_ID = 12;
    public static ReportUtil mInstance;

    public static ReportUtil getInstance() {
        // Double-checked creation: the unlocked check skips the lock once the instance exists, and
        // the locked check keeps two threads from both creating one.
        if (mInstance == null) {
            synchronized (ReportUtil.class) {
                if (mInstance == null) {
                    mInstance = new ReportUtil();
                }
            }
        }
        return mInstance;
    }

    public void onEvent(Context context, String event) {
        // A null context drops the event without logging or reporting it.
        if (context == null) {
            return;
        }
        SLog.d(TAG, "onEvent, event:" + event);
        BReport.get().onEvent(context, MODULE_ID, event);
    }

    public void onEvent(Context context, String event, String key, String value) {
        if (context == null) {
            return;
        }
        // A new map per call holding the single pair, so callers need not build one.
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // logs and reports the event through the map overload
        ReportUtil.getInstance().onEvent(context, event, params);
    }

    public void onEvent(Context context, String event, Map<String, String> map) {
        if (context == null) {
            return;
        }
        SLog.d(TAG, "onEvent, event:" + event + ", params:" + map);
        BReport.get().onEvent(context, MODULE_ID, event, map);
    }
}
