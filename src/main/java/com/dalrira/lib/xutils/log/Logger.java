/*
 * Wraps Log.d with a shared tag prefix and a level check; format arguments are applied only when
 * given, so a message with no arguments is logged as is even if it contains %.
 */
package com.dalrira.lib.xutils.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Logger {

    private static Config config = new Config();

    public static final class Config {
        String tagPrefix = "QK-";
        int    logLevel  = Log.VERBOSE; // 默认为VERBOSE(2)
    }

    private static String formatMessage(String format, @Nullable Object... args) {
        return ((args == null) || (args.length == 0)) ? format : String.format(format, args);
    }

    public static void debug(@Nullable String tag, @NonNull String format, @Nullable Object... args) {
        if (!isEnabled()) {
            return;
        }
        String realTag;
        String message;
        if (args == null || args.length == 0) {
            realTag = config.tagPrefix + tag;
            message = format;
        } else {
            realTag = config.tagPrefix + tag;
            message = formatMessage(format, args);
        }
        Log.d(realTag, message);
    }

    // DEBUG(3)不低于当前日志级别时输出
    public static boolean isEnabled() {
        // Log.DEBUG is 3; with the default VERBOSE level of 2 debug output is on, and any level
        // above 3 turns it off.
        return Log.DEBUG >= config.logLevel;
    }

}
