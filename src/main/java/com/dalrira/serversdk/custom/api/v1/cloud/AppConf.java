package com.dalrira.serversdk.custom.api.v1.cloud;

import org.json.JSONObject;

import java.util.Map;

/** One cloud config resource: asks it with the given parameters and returns its JSON answer. */
public interface AppConf {
    JSONObject getAppConf(Map<String, String> params) throws Exception;
}
