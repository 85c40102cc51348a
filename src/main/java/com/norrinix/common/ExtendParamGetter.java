/*
 * Copies a fixed set of extension parameters into caller-supplied maps. Each variant writes the
 * four ext values, the channel id and the first activation time from ExtendParamSetter.
 * putExtParamsWithFirstAct and putExtParamsStringMap also write the first activation hour and day
 * held here. Those two are static strings that start empty and are set through setFirstActHour and
 * setFirstActDay, so later puts see the latest values. A null map is ignored, and existing entries
 * under the same keys are overwritten.
 */
package com.norrinix.common;

import android.text.TextUtils;

import com.fenlero.immo.Logger;
import com.norrinix.loader.ExtendParamSetter;

import java.util.Map;

public class ExtendParamGetter {

    private static final String TAG = "ExtendParamGetter";

    private static final String ext1Key = "ext1";
    private static final String ext2Key = "ext2";
    private static final String ext3Key = "ext3";
    private static final String ext4Key = "ext4";
    private static final String channelIdKey = "pop_channel_id";
    private static final String firstActTimeKey = "first_act_time";

    private static final String firstActHourKey = "first_act_hour";
    /**
     * Stays empty until a non-empty value is set, so earlier puts write an empty string for this
     * key.
     */
    private static String firstActHour = "";

    private static final String firstActDayKey = "first_act_day";
    private static String firstActDay = "";

    public static void setFirstActDay(String firstActDay) {
        Logger.d(TAG, "setFirstActDay. value: ["+firstActDay+"]");
        // Null or empty input is ignored, so once a value is set it cannot be cleared through this
        // setter.
        if (!TextUtils.isEmpty(firstActDay)) {
            ExtendParamGetter.firstActDay = firstActDay;
        }
    }

    /**
     * Leaves out first_act_hour and first_act_day, unlike the two variants below.
     */
    public static void putExtParams(Map<String, Object> extendParams) {
        if (extendParams != null) {
            extendParams.put(ext1Key, ExtendParamSetter.getExt1());
            extendParams.put(ext2Key, ExtendParamSetter.getExt2());
            extendParams.put(ext3Key, ExtendParamSetter.getExt3());
            extendParams.put(ext4Key, ExtendParamSetter.getExt4());
            extendParams.put(channelIdKey, ExtendParamSetter.getChannelId());
            extendParams.put(firstActTimeKey, ExtendParamSetter.getFirstActivateTime());
        }
    }

    /**
     * Like setFirstActDay, it ignores null or empty input, so a stored hour can only be replaced,
     * never cleared.
     */
    public static void setFirstActHour(String firstActHour) {
        Logger.d(TAG, "setFirstActHour. value: ["+firstActHour+"]");
        if (!TextUtils.isEmpty(firstActHour)) {
            ExtendParamGetter.firstActHour = firstActHour;
        }
    }

    public static void putExtParamsWithFirstAct(Map<String, Object> extendParams) {
        if (extendParams != null) {
            extendParams.put(ext1Key, ExtendParamSetter.getExt1());
            extendParams.put(ext2Key, ExtendParamSetter.getExt2());
            extendParams.put(ext3Key, ExtendParamSetter.getExt3());
            extendParams.put(ext4Key, ExtendParamSetter.getExt4());
            extendParams.put(channelIdKey, ExtendParamSetter.getChannelId());
            extendParams.put(firstActTimeKey, ExtendParamSetter.getFirstActivateTime());
            extendParams.put(firstActHourKey, firstActHour);
            extendParams.put(firstActDayKey, firstActDay);
        }
    }

    /**
     * Same keys as putExtParamsWithFirstAct, but the target is a Map<String, String>. That means
     * the ExtendParamSetter getters used here return String values.
     */
    public static void putExtParamsStringMap(Map<String, String> extendParams) {
        if (extendParams != null) {
            extendParams.put(ext1Key, ExtendParamSetter.getExt1());
            extendParams.put(ext2Key, ExtendParamSetter.getExt2());
            extendParams.put(ext3Key, ExtendParamSetter.getExt3());
            extendParams.put(ext4Key, ExtendParamSetter.getExt4());
            extendParams.put(channelIdKey, ExtendParamSetter.getChannelId());
            extendParams.put(firstActTimeKey, ExtendParamSetter.getFirstActivateTime());
            extendParams.put(firstActHourKey, firstActHour);
            extendParams.put(firstActDayKey, firstActDay);
        }
    }
}
