/*
 * A fastjson JSONObject that keeps keys in insertion order through a LinkedHashMap. It stores ""
 * in place of null values passed to put. toString returns "" if serialization throws, after
 * logging the error.
 */
package com.norrinix.common;

import com.alibaba.fastjson.JSONObject;
import com.fenlero.immo.Logger;

import java.util.LinkedHashMap;

/**
 * 空对象，当putNull的时候，put空值
 */
public class ReaperJSONObject extends JSONObject {
    private static final String TAG = "ReaperJSONObject";
    public ReaperJSONObject() {
        super(new LinkedHashMap<String, Object>());
    }

    @Override
    public Object put(String key, Object value) {
        if (value == null) {
            value = "";
        }
        return super.put(key, value);
    }

    @Override
    public String toString() {
        String result = "";
        try {
            result = super.toString();
        } catch (Throwable throwable) {
            Logger.e(TAG, throwable.getMessage());
            throwable.printStackTrace();
        }
        return result;
    }
}
