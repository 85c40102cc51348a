package com.norrinix.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class PolicyInfo {
    public static final String POLICY_ID_KEY = "policy_id";
    public static final String STATUS_KEY = "";
    public static final String PPTO_KEY = "ppto";

    public static final String STATUS_DISABLED = "1";
    public static final String STATUS_ENABLED = "2";

    private String json, policyId, status = STATUS_DISABLED, ppto;

    public static PolicyInfo fromJson(JSONObject json) {
        PolicyInfo info = null;
        if (json != null) {
            info = new PolicyInfo();
            info.policyId = json.getString(POLICY_ID_KEY);
            info.status = json.getString(STATUS_KEY);
            info.ppto = json.getString(PPTO_KEY);
            info.json = json.toJSONString();
        }
        return info;
    }

    public String getJson() {
        return json;
    }

    public String getStatus() {
        return status;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getPpto() {
        return ppto;
    }

    public boolean isEnabled() {
        return TextUtils.equals(STATUS_ENABLED, getStatus());
    }

    @Override
    public String toString() {
        return json;
    }
}
