package com.dalrira.pushnotification.report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Offset of the push server's clock from the device clock in milliseconds (server minus
     * device). The SDK names no time server, so the device clock is trusted and the offset is 0,
     * which leaves PushController's stored offset unchanged.
     */
    public static long getServerTimeOffset() {
        return 0;
    }

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
