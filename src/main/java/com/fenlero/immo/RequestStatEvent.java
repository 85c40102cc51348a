/*
 * Extends the base statistics event with data about one request: failure code, duration, request
 * id, position id and request count. It writes these into the full JSON and the string map, and
 * writes a smaller subset into the base JSON. The setters are independent, and whatever has been
 * set when an output is built is what gets written.
 */
package com.fenlero.immo;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

public class RequestStatEvent extends BaseStatEvent {
    private String failedCode;
    private long requestDuration;
    private String requestId;
    private String posId;
    private int requestNum;

    /**
     * The message is stored by the base class and only the code is kept here; the failure is
     * recorded no matter what the other fields hold.
     */
    public void setFailure(String failedCode, String failedMessage) {
        super.setFailedMessage(failedMessage);
        this.failedCode = failedCode;
    }

    /**
     * Stored as given; the unit is whatever the caller measured, and it is written out as a
     * decimal string.
     */
    public void setRequestDuration(long requestDuration) {
        this.requestDuration = requestDuration;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public String getPosId() {
        return posId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRequestNum() {
        return requestNum;
    }

    @Override
    protected void fillJsonBase(ReaperJSONObject json) {
        super.fillJsonBase(json);
        // Unlike posId, requestId is written without a null-to-empty substitution, so its value
        // passes through as is.
        json.put("request_id", requestId);
        json.put("pos_id", posId == null ? "" : posId);
        json.put("request_duration", String.valueOf(requestDuration));
    }

    @Override
    protected void fillJson(ReaperJSONObject json) {
        super.fillJson(json);
        // Numbers are written as strings, for example requestNum 3 becomes "3", so every value in
        // this event has the same type.
        json.put("failed_code", failedCode == null ? "" : failedCode);
        json.put("request_duration", String.valueOf(requestDuration));
        json.put("request_id", requestId);
        json.put("pos_id", posId == null ? "" : posId);
        json.put("request_num", String.valueOf(requestNum));
    }

    @Override
    HashMap<String, String> toMap() {
        // Builds on the parent's map, so the parent's entries stay and keys with the same name are
        // overwritten here.
        HashMap<String, String> map = super.toMap();
        map.put("failed_code", failedCode == null ? "" : failedCode);
        map.put("request_duration", String.valueOf(requestDuration));
        map.put("request_id", requestId);
        map.put("pos_id", posId == null ? "" : posId);
        map.put("request_num", String.valueOf(requestNum));
        return map;
    }
}
