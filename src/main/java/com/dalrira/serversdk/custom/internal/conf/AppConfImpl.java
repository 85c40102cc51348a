package com.dalrira.serversdk.custom.internal.conf;

import android.content.Context;

import com.dalrira.serversdk.custom.ServerSdk;
import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;
import com.fenlero.immo.ApiConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A config resource described by remoteConfig (baseUrl, hostName, keyStorePath, resourceUrl, as
 * {@link ApiConfig} reads them); each getAppConf asks it with the given query parameters.
 */
public class AppConfImpl implements AppConf {

    private final Map<String, String> remoteConfig;

    public AppConfImpl(Context context, Map<String, String> remoteConfig) {
        this.remoteConfig = new HashMap<>(remoteConfig);
    }

    @Override
    public JSONObject getAppConf(Map<String, String> params) throws Exception {
        ApiConfig apiConfig = new ApiConfig(new JSONObject(remoteConfig).toString());
        apiConfig.setDebug(ServerSdk.isDebug());
        return apiConfig.requestSyncWithParams(params);
    }
}
