/*
 * Keeps one CloudClientV2 for each app key in a static map shared by all callers, creating it on
 * the first request for that key. Each client holds the Context and key it was created with.
 * getAppConf wraps a remote config map in an AppConfImpl, and getCloudDb passes the stored key on
 * to CloudDbFactory together with namespace, app and key.
 */
package com.dalrira.serversdk.custom.cloud;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;
import com.dalrira.serversdk.custom.api.v2.cloud.CloudClientV2;
import com.dalrira.serversdk.custom.api.v2.cloud.CloudDB;
import com.dalrira.serversdk.custom.internal.common.util.CollectionUtil;
import com.dalrira.serversdk.custom.internal.conf.AppConfImpl;

import java.util.Map;

public class CachedCloudClientV2 implements CloudClientV2 {

    private static volatile Map<String, CloudClientV2> clientCache = CollectionUtil.newMap();
    private Context context;
    private String appKey;

    private CachedCloudClientV2(Context context, String key) {
        this.context = context;
        this.appKey = key;
    }

    /**
     * A later call with an already cached key returns the existing client and ignores its Context
     * argument; the second containsKey check inside the lock keeps two racing threads from each
     * creating a client.
     */
    public static CloudClientV2 getInstance(Context context, String key) {
        if (!clientCache.containsKey(key)) {
            synchronized (CachedCloudClientV2.class) {
                if (!clientCache.containsKey(key)) {
                    clientCache.put(key, new CachedCloudClientV2(context, key));
                }
            }
        }
        return clientCache.get(key);
    }

    @Override
    public AppConf getAppConf(Map<String, String> remoteConfig) {
        return new AppConfImpl(context, remoteConfig);
    }

    @Override
    public CloudDB getCloudDb(String namespace, String app, String key) {
        return CloudDbFactory.create(context, appKey, namespace, app, key);
    }

}
