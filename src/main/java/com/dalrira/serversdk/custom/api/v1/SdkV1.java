package com.dalrira.serversdk.custom.api.v1;

import com.dalrira.serversdk.custom.api.v1.cloud.CloudClient;

/** Version 1 of the server SDK. */
public interface SdkV1 {
    CloudClient getCloudClient();
}
