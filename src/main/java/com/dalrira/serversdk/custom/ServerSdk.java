package com.dalrira.serversdk.custom;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v1.SdkV1;
import com.dalrira.serversdk.custom.cloud.CloudClientImpl;
import com.dalrira.serversdk.custom.internal.common.util.LogUtil;

/**
 * Entry of the server SDK: hands out the API of the asked version. Debug makes the requests log.
 */
public class ServerSdk {

    private static volatile boolean sDebug;

    /**
     * Returns the SDK of version "v1" (an {@link SdkV1}), or null for a version this SDK lacks. The
     * tag names the calling component in the log.
     */
    public static Object getSdk(Context context, String version, String tag) {
        LogUtil.d("getSdk " + version + " for " + tag);
        if ("v1".equals(version)) {
            Context appContext = context.getApplicationContext();
            return (SdkV1) () -> CloudClientImpl.getInstance(appContext);
        }
        return null;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
