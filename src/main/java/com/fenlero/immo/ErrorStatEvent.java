/*
 * Adds failure type, failure code and elapsed-time strings to a base statistics event, and writes
 * them into each of the three outputs the base class builds: full JSON, base JSON and a string
 * map.
 */
package com.fenlero.immo;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

public class ErrorStatEvent extends BaseStatEvent {
    private String failedType;
    private String failedCode;
    private String useTime;

    /**
     * The message goes to the base class and the other three values are kept here; the values are
     * stored as given, and nulls are only replaced when the outputs are built.
     */
    public void setFailure(String failedType, String failedCode, String failedMessage, String useTime) {
        super.setFailedMessage(failedMessage);
        this.failedType = failedType;
        this.failedCode = failedCode;
        this.useTime = useTime;
    }

    @Override
    protected void fillJson(ReaperJSONObject json) {
        super.fillJson(json);
        // Null fields become empty strings, so each key is always present in the output.
        json.put("failed_type", failedType == null ? "" : failedType);
        json.put("failed_code", failedCode == null ? "" : failedCode);
        json.put("use_time", useTime == null ? "" : useTime);
    }

    @Override
    HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("failed_type", failedType == null ? "" : failedType);
        map.put("failed_code", failedCode == null ? "" : failedCode);
        map.put("use_time", useTime == null ? "" : useTime);
        return map;
    }

    @Override
    protected void fillJsonBase(ReaperJSONObject json) {
        super.fillJsonBase(json);
        json.put("failed_type", failedType == null ? "" : failedType);
        json.put("failed_code", failedCode == null ? "" : failedCode);
        json.put("use_time", useTime == null ? "" : useTime);
    }
}
