package com.dalrira.serversdk.custom.api.v2.cloud;

import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;

import java.util.Map;

/** Version 2 of the cloud client: config resources as in v1, plus cloud databases. */
public interface CloudClientV2 {
    AppConf getAppConf(Map<String, String> remoteConfig);

    CloudDB getCloudDb(String namespace, String app, String key);
}
