// Stand-in for the ad SDK's facade (com.norrinix.loader.ReaperAdSDK): init only records that it
// ran, and every load manager is a ReaperLoadManager that answers "no ad".
package com.norrinix.loader;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ReaperAdSDK {

    private static final String TAG = "ReaperAdSDK";
    private static final ReaperLoadManager loadManager = new ReaperLoadManager();
    private static volatile boolean inited = false;

    public static boolean isInited() {
        return inited;
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " (stand-in: no ads)");
        inited = true;
    }

    public static void initConfigValue(Map<String, Object> configs) {
        Log.i(TAG, "initConfigValue " + configs);
    }

    public static ReaperLoadManager getLoadManager() {
        return loadManager;
    }

    public static ReaperLoadManager getInnerLoadManager() {
        return loadManager;
    }
}
