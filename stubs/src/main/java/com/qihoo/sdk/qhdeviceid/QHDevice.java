// Stand-in for the 360 QDAS device-id SDK (analytics, not served on Maven Central): accepts the
// set-up call; no device id service runs here.
package com.qihoo.sdk.qhdeviceid;

import android.util.Log;

public class QHDevice {

    public static void init(String appKey, String dbName, int flags, boolean debug) {
        Log.d("QHDevice", "init appKey=" + appKey + ", db=" + dbName);
    }
}
