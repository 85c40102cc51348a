/*
 * Wraps android.util.Log so each message goes out under the tag [CallShow] with a
 * [Pid:…][Tid:…][module] prefix. The format overloads build the text with String.format and
 * delegate to the plain ones. Every level except m is skipped when the static isDebug flag is off.
 * The flag is true by default and is changed through setIsDebug.
 */
package com.syvotia.module.callshowbase;

import android.util.Log;

/**
 * 日志打印帮助类
 */
public class SLog {

    private static final String LOG_TAG = "[CallShow]";

    /**
     * Pid and tid are read once, when the class loads, so the tid in every prefix is that of the
     * loading thread, not of the caller.
     */
    private static final int sPid = android.os.Process.myPid();
    private static final int sTid = android.os.Process.myTid();

    private static final String sPrefix = "[Pid:" + sPid + "][Tid:" + sTid + "]";

    private static boolean isDebug = true;

    public static void i(String module, String format, Object... args) {
        i(module, String.format(format, args));
    }

    public static void i(String module, String message) {
        if (isDebug()) {
            String log = sPrefix + "[" + module + "] " + message;
            Log.i(LOG_TAG, log);
        }
    }

    public static void d(String module, String format, Object... args) {
        d(module, String.format(format, args));
    }

    public static void d(String module, String message) {
        if (isDebug()) {
            String log = sPrefix + "[" + module + "] " + message;
            Log.d(LOG_TAG, log);
        }
    }

    public static void e(String module, Throwable tr) {
        if (isDebug()) {
            String log = sPrefix + "[" + module + "] "
                    + ((tr != null) ? tr.getMessage() : " null msg");
            Log.e(LOG_TAG, log, tr);
        }
    }

    public static void e(String module, String log, Throwable tr) {
        if (isDebug()) {
            log = sPrefix + "[" + module + "] " + log;
            Log.e(LOG_TAG, log, tr);
        }
    }

    public static void e(String module, String message) {
        if (isDebug()) {
            String log = sPrefix + "[" + module + "] " + message;
            Log.e(LOG_TAG, log);
        }
    }

    public static void v(String module, String format, Object... args) {
        v(module, String.format(format, args));
    }

    public static void v(String module, String message) {
        if (isDebug()) {
            String log = sPrefix + "[" + module + "] " + message;
            Log.v(LOG_TAG, log);
        }
    }

    public static void w(String module, String format, Object... args) {
        w(module, String.format(format, args));
    }

    public static void w(String module, String message) {
        if (isDebug()) {
            String log = sPrefix + "[" + module + "] " + message;
            Log.w(LOG_TAG, log);
        }
    }

    public static void w(String module, String log, Throwable tr) {
        if (isDebug()) {
            log = sPrefix + "[" + module + "] " + ((log != null) ? log : " null msg");
            // The throwable is not passed to Log.w; printStackTrace sends its stack trace to
            // standard error instead.
            Log.w(LOG_TAG, log);
            if (tr != null) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * Splits long text into chunks of 2001 minus the tag length, and skips both isDebug and the
     * prefix. With a one-character tag and 4500 characters it logs 2000, 2000 and 500. The tag
     * must be shorter than 2001 characters so that each chunk is non-empty.
     */
    public static void m(final String tag, String msg) {//信息太长,分段打印
        // 每段最多 2001 减去 tag 长度个字符
        int max_str_length = 2001 - tag.length();
        while (msg.length() > max_str_length) {
            Log.i(tag, msg.substring(0, max_str_length));
            msg = msg.substring(max_str_length);
        }
        //剩余部分
        Log.i(tag, msg);
    }

    private static boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置是否输出调试日志
     *
     * @param yesOrNo
     */
    public static void setIsDebug(boolean yesOrNo) {
        isDebug = yesOrNo;
    }
}
