/*
 * Supplies one shared CloudClient, created on first use, whose getAppConf builds an AppConfImpl
 * from the stored Context and a given remote config map.
 */
package com.dalrira.serversdk.custom.cloud;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;
import com.dalrira.serversdk.custom.api.v1.cloud.CloudClient;
import com.dalrira.serversdk.custom.internal.conf.AppConfImpl;

import java.util.Map;

public class CloudClientImpl implements CloudClient {

    private static CloudClient instance;
    private Context context;

    private CloudClientImpl(Context context) {
        this.context = context;
    }

    /**
     * The first caller's Context is kept for the life of the instance; later calls get that same
     * instance and their Context argument is dropped.
     */
    public static CloudClient getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudClientImpl.class) {
                if (instance == null) {
                    instance = new CloudClientImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public AppConf getAppConf(Map<String, String> remoteConfig) {
        return new AppConfImpl(context, remoteConfig);
    }

}
