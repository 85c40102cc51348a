package com.fenlero.immo;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

/**
 * Base of the ad SDK's stat events: the failure message that every event carries. It goes to the
 * full JSON and the map, not to the base JSON.
 */
public class BaseStatEvent {
    private String failedMessage;

    public void setFailedMessage(String failedMessage) {
        this.failedMessage = failedMessage;
    }

    protected void fillJsonBase(ReaperJSONObject json) {
    }

    protected void fillJson(ReaperJSONObject json) {
        json.put("failed_message", failedMessage == null ? "" : failedMessage);
    }

    HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("failed_message", failedMessage == null ? "" : failedMessage);
        return map;
    }
}
