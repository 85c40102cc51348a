/*
 * Holds a start and end pair as plain strings and converts it to and from JSON under the keys
 * start and end.
 */
package com.fenlero.immo;

import com.alibaba.fastjson.JSONObject;
import com.norrinix.common.ReaperJSONObject;

public class TimeRange {
    protected static final String START_KEY = "start";
    protected static final String END_KEY = "end";

    private String start;
    private String end;

    /**
     * Returns null for a null object. A missing key leaves that bound null, because getString is
     * used.
     */
    public static TimeRange fromJson(JSONObject o) {
        TimeRange t = null;
        if (null != o) {
            t = new TimeRange();
            t.setStart(o.getString(START_KEY));
            t.setEnd(o.getString(END_KEY));
        }
        return t;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    protected ReaperJSONObject toJson() {
        ReaperJSONObject o = new ReaperJSONObject();
        o.put(START_KEY,start);
        o.put(END_KEY, end);
        return o;
    }

    public String getStart() {
        return start;
    }
}
