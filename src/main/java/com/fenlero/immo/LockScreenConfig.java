/*
 * Holds lock screen settings: background images, style, daily quotes, preload flags, button
 * controls and close days. fromJson lets BaseConfig parse its shared fields first and then reads
 * the lock screen keys. buildJson extends the base JSON with the same keys. The getters for close
 * days and the two button controls prefer a non-empty debug system property over the parsed value.
 * This lets a device override the server setting without changing the stored config.
 */
package com.fenlero.immo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;

import java.util.ArrayList;
import java.util.List;

public class LockScreenConfig extends BaseConfig{
    protected static final String BG_IMGS_KEY = "bg_imgs";
    protected static final String LOCK_STYLE_KEY = "lock_style";
    protected static final String DAILY_QUOTES_KEY = "daily_quotes";
    protected static final String PRE_LOAD_KEY = "pre_load";
    protected static final String PRE_LOAD_POSID_KEY = "pre_load_posid";
    protected static final String OUT_BTN_CONTROL_KEY = "out_btn_control";
    protected static final String SDK_BTN_CONTROL_KEY = "sdk_btn_control";
    protected static final String CLOSE_DAYS_KEY = "close_days";

    private String[] bgImages;
    /**
     * Defaults to "1". fromJson replaces it only with a non-empty value, so a missing or empty
     * lock_style keeps "1".
     */
    private String lockStyle = "1";
    private List<Quote> dailyQuotes;
    private String preLoad;
    private String preLoadPosId;
    private String outBtnControl;
    private String sdkBtnControl;
    private String closeDays;

    /**
     * Returns null for a null object. parseConfig runs before the lock screen keys are read.
     */
    protected static LockScreenConfig fromJson(JSONObject o) {
        LockScreenConfig l = null;
        if (null != o) {
            l = new LockScreenConfig();
            l.parseConfig(o);
            JSONArray bgImgs = o.getJSONArray(BG_IMGS_KEY);
            // An absent or empty bg_imgs array leaves bgImages null rather than an empty array.
            if (null != bgImgs && bgImgs.size() > 0) {
                String[] tmp = new String[bgImgs.size()];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = bgImgs.getString(i);
                }
                l.setBgImages(tmp);
            }
            String lockStyle = o.getString(LOCK_STYLE_KEY);
            if (null != lockStyle && !TextUtils.isEmpty(lockStyle)) {
                l.setLockStyle(lockStyle);
            }
            JSONArray dailyQuotes = o.getJSONArray(DAILY_QUOTES_KEY);
            // dailyQuotes is always set to a list, which may be empty. Array entries that are not
            // objects come back null from getJSONObject and are skipped.
            List<Quote> dailyQuoteList = new ArrayList<Quote>();
            if (null != dailyQuotes && !dailyQuotes.isEmpty()) {
                for (int i = 0; i < dailyQuotes.size(); i++) {
                    JSONObject jsonObject = dailyQuotes.getJSONObject(i);
                    if (null != jsonObject) {
                        Quote q = Quote.fromJson(jsonObject);
                        dailyQuoteList.add(q);
                    }
                }
            }
            l.setDailyQuotes(dailyQuoteList);
            l.setPreLoad(o.getString(PRE_LOAD_KEY));
            l.setPreLoadPosId(o.getString(PRE_LOAD_POSID_KEY));
            l.setOutBtnControl(o.getString(OUT_BTN_CONTROL_KEY));
            l.setSdkBtnControl(o.getString(SDK_BTN_CONTROL_KEY));
            l.setCloseDays(o.getString(CLOSE_DAYS_KEY));
        }
        return l;
    }

    public void setCloseDays(String closeDays) {
        this.closeDays = closeDays;
    }

    public void setDailyQuotes(List<Quote> dailyQuotes) {
        this.dailyQuotes = dailyQuotes;
    }

    public void setBgImages(String[] bgImages) {
        this.bgImages = bgImages;
    }

    @Override
    protected ReaperJSONObject buildJson() {
        ReaperJSONObject o = super.buildJson();
        o.put(BG_IMGS_KEY, bgImages);
        // The daily_quotes key is left out entirely when the list is null or empty.
        if (null != dailyQuotes && dailyQuotes.size() > 0) {
            JSONArray dailyQuoteArr = new JSONArray();
            for (Quote quote : dailyQuotes) {
                dailyQuoteArr.add(quote.toJson());
            }
            o.put(DAILY_QUOTES_KEY, dailyQuoteArr);
        }
        o.put(LOCK_STYLE_KEY, lockStyle);
        // Null or empty strings are written as "", so these five keys are always present in the
        // output.
        o.put(PRE_LOAD_KEY, TextUtils.isEmpty(preLoad) ? "" : preLoad);
        o.put(PRE_LOAD_POSID_KEY, TextUtils.isEmpty(preLoadPosId) ? "" : preLoadPosId);
        o.put(OUT_BTN_CONTROL_KEY, TextUtils.isEmpty(outBtnControl) ? "" : outBtnControl);
        o.put(SDK_BTN_CONTROL_KEY, TextUtils.isEmpty(sdkBtnControl) ? "" : sdkBtnControl);
        o.put(CLOSE_DAYS_KEY, TextUtils.isEmpty(closeDays)? "" : closeDays);
        return o;
    }

    public void setOutBtnControl(String outBtnControl) {
        this.outBtnControl = outBtnControl;
    }

    /**
     * A non-empty debug.reaper.ls.day property takes precedence. Otherwise the parsed value is
     * returned, which may be null.
     */
    public String getCloseDays() {
        String closeDays = Device.getSystemProperty("debug.reaper.ls.day", "");
        if (!TextUtils.isEmpty(closeDays)) {
            return closeDays;
        }
        return this.closeDays;
    }

    public void setPreLoad(String preLoad) {
        this.preLoad = preLoad;
    }

    public List<Quote> getDailyQuotes() {
        return dailyQuotes;
    }

    public void setPreLoadPosId(String preLoadPosId) {
        this.preLoadPosId = preLoadPosId;
    }

    public void setSdkBtnControl(String sdkBtnControl) {
        this.sdkBtnControl = sdkBtnControl;
    }

    public String[] getBgImages() {
        return bgImages;
    }

    public String getOutBtnControl() {
        // Same override rule, using debug.reaper.ls.oc.
        String outerBtn = Device.getSystemProperty("debug.reaper.ls.oc", "");
        if (!TextUtils.isEmpty(outerBtn)) {
            return outerBtn;
        }
        return outBtnControl;
    }

    public void setLockStyle(String lockStyle) {
        this.lockStyle = lockStyle;
    }

    public String getPreLoad() {
        return preLoad;
    }

    public String getPreLoadPosId() {
        return preLoadPosId;
    }

    public String getSdkBtnControl() {
        // Same override rule, using debug.reaper.ls.sc.
        String sdkBtn = Device.getSystemProperty("debug.reaper.ls.sc", "");
        if (!TextUtils.isEmpty(sdkBtn)) {
            return sdkBtn;
        }
        return sdkBtnControl;
    }

    public String getLockStyle() {
        return lockStyle;
    }
}
