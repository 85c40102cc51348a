package com.dalrira.serversdk.custom.api.v1.cloud;

import java.util.Map;

/** Cloud config client: makes an {@link AppConf} for a server description (baseUrl, resourceUrl, ...). */
public interface CloudClient {
    AppConf getAppConf(Map<String, String> remoteConfig);
}
