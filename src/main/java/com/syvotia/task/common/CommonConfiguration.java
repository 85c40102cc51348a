/*
 * Keeps welfare-coin figures (exchange rate, total coins, today's coins) and two activity counters
 * as ints in one private SharedPreferences file, opened through the application context by each
 * method. Getters return a default when a key was never written. Each setter writes its key
 * through apply(), which updates the in-memory copy at once and writes to disk in the background,
 * so a getter called right after sees the new value.
 */
package com.syvotia.task.common;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonConfiguration {
    private static final String WELFARE_COIN_NUMBER = "WELFARE_COIN_NUMBER";//福利币数量

    private static final String WELFARE_COIN_EXRATE = "WELFARE_COIN_EXRATE";//福利币汇率

    private static final String WELFARE_COIN_TODAY_NUMBER = "WELFARE_COIN_TODAY_NUMBER";//当天福利币数量

    private static final String SHARE_PK_NUMBER = "SHARE_PK_NUMBER";//分享PK次数

    private static final String WATCH_VIDEO_NUMBER = "WATCH_VIDEO_NUMBER";//视频次数

    /**
     * All keys live in this one file; renaming it makes earlier stored values unreachable and the
     * getters fall back to their defaults.
     */
    private static final String FILE_NAME = "welfate_common_config";

    /**
     * 获取汇率
     *
     * @param mContext
     * @return
     */
    public int getCoinExRate(Context mContext) {
        // Returns 1000 until updateCoinExRate has stored a rate, for example on a first launch
        // before any account data arrives.
        return mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(WELFARE_COIN_EXRATE, 1000);
    }

    /**
     * 获取总的福利币
     *
     * @param mContext
     * @return
     */
    public int getCoinNumber(Context mContext) {
        // Returns 0 until updateCoinNumber has stored a value.
        return mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(WELFARE_COIN_NUMBER, 0);
    }

    /**
     * 获取每天福利币
     *
     * @param mContext
     * @return
     */
    public int getCoinTodayNumber(Context mContext) {
        return mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(WELFARE_COIN_TODAY_NUMBER, 0);
    }

    /**
     * 重置
     *
     * @param mContext
     */
    public void resetNumber(Context mContext) {
        // A new editor is taken on each call, so writes from different methods do not share
        // pending state.
        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (editor == null) {
            return;
        }
        // Both counters go through one editor, so the single apply() stores the two zeros
        // together.
        editor.putInt(SHARE_PK_NUMBER, 0);
        editor.putInt(WATCH_VIDEO_NUMBER, 0);
        editor.apply();
    }

    /**
     * 更新汇率
     *
     * @param mContext
     * @param rate
     */
    public void updateCoinExRate(Context mContext, int rate) {
        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (editor == null) {
            return;
        }
        // The rate is stored as given, with no range check, so zero or negative values are kept
        // and returned later by getCoinExRate.
        editor.putInt(WELFARE_COIN_EXRATE, rate);
        editor.apply();
    }

    /**
     * 更新金币总价
     *
     * @param mContext
     * @param number
     */
    public void updateCoinNumber(Context mContext, int number) {
        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (editor == null) {
            return;
        }
        editor.putInt(WELFARE_COIN_NUMBER, number);
        editor.apply();
    }

    /**
     * 更新今天获取的金币数
     *
     * @param mContext
     * @param number
     */
    public void updateCoinTodayNumber(Context mContext, int number) {
        SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (editor == null) {
            return;
        }
        editor.putInt(WELFARE_COIN_TODAY_NUMBER, number);
        editor.apply();
    }
}
