// Stand-in for the 360 QDAS SDK's QHConfig (analytics, not served on Maven Central): accepts the
// settings and logs them.
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

public class QHConfig {

    private static final String TAG = "QHConfig";

    public static void setDataBaseName(String name) {
        Log.d(TAG, "setDataBaseName " + name);
    }

    public static void setAppkey(Context context, String appKey) {
        Log.d(TAG, "setAppkey " + appKey);
    }

    public static void setDataGatherSwitch(Context context, long gatherSwitch) {
        Log.d(TAG, "setDataGatherSwitch " + gatherSwitch);
    }

    public static void setVersionName(String versionName) {
        Log.d(TAG, "setVersionName " + versionName);
    }

    public static void setFileNameUseAppkey(boolean use) {
        Log.d(TAG, "setFileNameUseAppkey " + use);
    }
}
