package com.dalrira.pushnotification.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the uris of PushProvider, whose authority is "<package>.pushnotification.provider".
 */
public class ProviderHelper {

    private static volatile String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    /**
     * Before PushController.init has set the package, the context's package is used.
     */
    static Uri getEventsUri(Context context) {
        String pkg = packageName != null ? packageName : context.getPackageName();
        return Uri.parse("content://" + pkg + ".pushnotification.provider/" + PushProvider.TABLE_EVENTS);
    }
}
