package com.dalrira.serversdk.custom.cloud;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v2.cloud.CloudDB;

/** Makes the cloud database handle of one app key, namespace, app and key. */
class CloudDbFactory {

    static CloudDB create(Context context, String appKey, String namespace, String app, String key) {
        return new Db(appKey + "/" + namespace + "/" + app + "/" + key);
    }

    private static final class Db implements CloudDB {
        private final String path;

        Db(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return "CloudDB{" + path + "}";
        }
    }
}
