// Stand-in for Tencent's X5 web core (QbSdk, not served on Maven Central): there is no X5 core here,
// so set-up reports at once that the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        Log.d("QbSdk", "initTbsSettings " + settings);
    }
}
