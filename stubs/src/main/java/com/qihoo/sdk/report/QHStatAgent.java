// Stand-in for the 360 QDAS SDK's QHStatAgent (analytics, not served on Maven Central): events and
// errors are written to the log instead of being sent.
package com.qihoo.sdk.report;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;

public class QHStatAgent {

    private static final String TAG = "QHStatAgent";

    public enum DataUploadLevel {
        L9
    }

    public enum SamplingPlan {
        B
    }

    public static void setLoggingEnabled(boolean enabled) {
        Log.d(TAG, "setLoggingEnabled " + enabled);
    }

    public static void setTags(Context context, String tags) {
        Log.d(TAG, "setTags " + tags);
    }

    public static void setChannel(Context context, String channel) {
        Log.d(TAG, "setChannel " + channel);
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void registerActivity(Application application) {
        Log.d(TAG, "registerActivity");
    }

    /**
     * The SDK's device id; here the platform's ANDROID_ID.
     */
    public static String getM2(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onError(Context context, String error) {
        Log.d(TAG, "onError " + error);
    }

    public static void onEvent(Context context, String eventId, Map attrs, int count,
                               DataUploadLevel level, SamplingPlan plan) {
        Log.d(TAG, "onEvent " + eventId + " " + attrs);
    }
}
