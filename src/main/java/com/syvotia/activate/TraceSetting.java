/*
 * Keeps activation-report state in MMKV through MmkvHelper: a one-time reported flag, the time of
 * the last daily report, and an OAID string. The constructor keeps nothing, so every instance
 * reads and writes the same shared keys.
 */
package com.syvotia.activate;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvotia.base.storage.MmkvHelper;

import java.util.Calendar;

/**
 * 激活相关的本地存储信息类。
 */
class TraceSetting {


    private SharedPreferences mPreferences;

    TraceSetting(Context context) {
    }

    /**
     * 获取是否上报数据的状态。
     *
     * @return true：已上报
     */
    boolean isReported() {
        return MmkvHelper.getInstance().getMmkv().decodeBool("base_activate_is_reported", false);
    }

    /**
     * 保存是否上报数据的状态。
     */
    void saveReported() {
        MmkvHelper.getInstance().getMmkv().encode("base_activate_is_reported", true);
    }

    /**
     * 获取今天是否已上报，首次调用时记录当前时间。
     *
     * @return true：今天已上报
     */
    public boolean isReportedToday() {
        // Zero means no daily time was ever stored; that case is saved as a report made now and
        // therefore returns true.
        long millis = MmkvHelper.getInstance().getMmkv().decodeLong("base_activate_last_reported_today", 0L);
        if (millis == 0) {
            saveLastReportedToday();
            millis = System.currentTimeMillis();
        }
        // Example: a stored time of 23:50 yesterday is below today's midnight and gives false,
        // while any time since midnight gives true.
        return millis >= getZeroTime();
    }

    /**
     * Midnight of the current day in the device's default time zone, found by zeroing the hour,
     * minute, second and millisecond.
     */
    private long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 保存最近一次上报的时间。
     */
    public void saveLastReportedToday() {
        MmkvHelper.getInstance().getMmkv().encode("base_activate_last_reported_today", System.currentTimeMillis());
    }

    public String oaid() {
        return MmkvHelper.getInstance().getMmkv().decodeString("base_activate_oaid", "");
    }

    public void saveOaid(String oaid) {
        MmkvHelper.getInstance().getMmkv().encode("base_activate_oaid", oaid);

    }
}
