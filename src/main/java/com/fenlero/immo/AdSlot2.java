/*
 * Holds one ad slot read from a fastjson object and writes the same slot back as a
 * ReaperJSONObject. Only sid, wei, insert_pos_id and pre_load_posid cross the JSON boundary.
 * Priority, limit and extraId are set in code; fromJson does not read them and toJson does not
 * write them.
 */
package com.fenlero.immo;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.ReaperJSONObject;

public class AdSlot2 {

    protected static final String SID_KEY = "sid";
    protected static final String WEI_KEY = "wei";
    protected static final String INSERT_POS_ID_KEY = "insert_pos_id";
    protected static final String PRE_LOAD_POSID_KEY = "pre_load_posid";

    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_2 = "2";
    public static final String CODE_1 = "1";
    public static final String CODE_3 = "3";
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_MINUS_ONE = -1;

    private String sid;
    private String wei;
    /**
     * Priority and limit default to 0 and change only through their setters, never from JSON.
     */
    private int priority;
    private String insertPosId;
    private String preLoadPosId;
    private int limit;
    // Extra field, not part of the JSON form
    private String extraId;

    /**
     * Returns null for a null object. A missing key leaves the matching field null, because each
     * value is read with getString.
     */
    public static AdSlot2 fromJson(JSONObject o) {
        AdSlot2 a = null;
        if (null != o) {
            a = new AdSlot2();
            a.setSid(o.getString(SID_KEY));
            a.setWei(o.getString(WEI_KEY));
            a.setInsertPosId(o.getString(INSERT_POS_ID_KEY));
            a.setPreLoadPosId(o.getString(PRE_LOAD_POSID_KEY));
        }
        return a;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInsertPosId(String insertPosId) {
        this.insertPosId = insertPosId;
    }

    public String getInsertPosId() {
        return insertPosId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPreLoadPosId(String preLoadPosId) {
        this.preLoadPosId = preLoadPosId;
    }

    public String getPreLoadPosId() {
        return preLoadPosId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    /**
     * Writes the same four keys that fromJson reads, so a slot keeps sid, wei and both position
     * ids through a round trip but loses priority, limit and extraId.
     */
    protected ReaperJSONObject toJson() {
        ReaperJSONObject o = new ReaperJSONObject();
        o.put(SID_KEY, sid);
        o.put(WEI_KEY, wei);
        o.put(INSERT_POS_ID_KEY, insertPosId);
        o.put(PRE_LOAD_POSID_KEY, preLoadPosId);
        return o;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setWei(String wei) {
        this.wei = wei;
    }

    public String getSid() {
        return sid;
    }

    public int getLimit() {
        return limit;
    }

    public String getWei() {
        return wei;
    }
}
