/*
 * Holds the insert ad configuration: a hide time, a list of ad styles, a list of daily quotes and
 * a preload value, on top of the fields BaseConfig handles. fromJson builds an instance from a
 * JSON object, letting parseConfig read the inherited part, and buildJson writes it back under the
 * same keys, starting from the base class's object. Because the keys match in both directions, a
 * config written by buildJson and read by fromJson keeps the same styles and quotes.
 */
package com.fenlero.immo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.ReaperJSONObject;

import java.util.ArrayList;
import java.util.List;

public class InsertConfig extends BaseConfig {
    /**
     * JSON keys shared by fromJson and buildJson; renaming one changes both the parsed and the
     * written form.
     */
    protected static final String KEY_HIDE_TIME = "hide_time";
    protected static final String KEY_INSERT_STYLES = "insert_styles";
    protected static final String KEY_DAILY_QUOTES = "daily_quotes";
    protected static final String KEY_PRE_LOAD = "pre_load";

    private List<AdSlot2> insertStyles;
    private List<Quote> dailyQuotes;
    private String hideTime;
    private String preLoad;

    /**
     * Returns null for a null root. Otherwise both lists are always non-null: a missing or empty
     * array yields an empty list, and null elements inside an array are skipped, so an array of
     * three entries with a null in the middle gives two.
     */
    protected static InsertConfig fromJson(JSONObject rootObject) {
        InsertConfig insertConfig = null;
        if (rootObject != null) {
            insertConfig = new InsertConfig();
            insertConfig.setHideTime(rootObject.getString(KEY_HIDE_TIME));
            insertConfig.parseConfig(rootObject);

            //解析广告样式
            JSONArray insertStylesArray = rootObject.getJSONArray(KEY_INSERT_STYLES);
            List<AdSlot2> tempInsertStyles = new ArrayList<>();
            if (insertStylesArray != null && !insertStylesArray.isEmpty()) {
                for (int i = 0; i < insertStylesArray.size(); i++) {
                    JSONObject insertStyleObject = insertStylesArray.getJSONObject(i);
                    if (insertStyleObject != null) {
                        tempInsertStyles.add(AdSlot2.fromJson(insertStyleObject));
                    }
                }
            }
            insertConfig.setInsertStyles(tempInsertStyles);

            //解析每日一句配置
            JSONArray dailyQuotesArray = rootObject.getJSONArray(KEY_DAILY_QUOTES);
            List<Quote> tempDailyQuotes = new ArrayList<>();
            if (dailyQuotesArray != null && !dailyQuotesArray.isEmpty()) {
                for (int j = 0; j < dailyQuotesArray.size(); j++) {
                    JSONObject dailyQuoteObject = dailyQuotesArray.getJSONObject(j);
                    if (dailyQuoteObject != null) {
                        tempDailyQuotes.add(Quote.fromJson(dailyQuoteObject));
                    }
                }
            }
            insertConfig.setDailyQuotes(tempDailyQuotes);

            insertConfig.setPreLoad(rootObject.getString(KEY_PRE_LOAD));
        }
        return insertConfig;
    }

    /**
     * Array keys are written only when their list has entries; an empty list is left out, and
     * reading that back through fromJson gives an empty list again, so the round trip still
     * matches. hideTime and preLoad are put whatever their value.
     */
    @Override
    protected ReaperJSONObject buildJson() {
        ReaperJSONObject jsonObject = super.buildJson();
        jsonObject.put(KEY_HIDE_TIME, hideTime);
        if (insertStyles != null && insertStyles.size() > 0) {
            JSONArray insertStylesArray = new JSONArray();
            for (AdSlot2 adSlot : insertStyles) {
                JSONObject adSlotObject = adSlot.toJson();
                insertStylesArray.add(adSlotObject);
            }
            jsonObject.put(KEY_INSERT_STYLES, insertStylesArray);
        }
        if (dailyQuotes != null && dailyQuotes.size() > 0) {
            JSONArray dailyQuotesArray = new JSONArray();
            for (Quote quote : dailyQuotes) {
                ReaperJSONObject quotesObject = quote.toJson();
                dailyQuotesArray.add(quotesObject);
            }
            jsonObject.put(KEY_DAILY_QUOTES, dailyQuotesArray);
        }
        jsonObject.put(KEY_PRE_LOAD, preLoad);
        return jsonObject;
    }

    public void setHideTime(String hideTime) {
        this.hideTime = hideTime;
    }

    public void setDailyQuotes(List<Quote> dailyQuotes) {
        this.dailyQuotes = dailyQuotes;
    }

    public List<Quote> getDailyQuotes() {
        return dailyQuotes;
    }

    public String getHideTime() {
        return hideTime;
    }

    /**
     * Stores the list reference as given and getInsertStyles returns that same list, so later
     * changes by the caller show up in buildJson.
     */
    public void setInsertStyles(List<AdSlot2> insertStyles) {
        this.insertStyles = insertStyles;
    }

    public List<AdSlot2> getInsertStyles() {
        return insertStyles;
    }

    public void setPreLoad(String preLoad) {
        this.preLoad = preLoad;
    }

    public String getPreLoad() {
        return preLoad;
    }
}
