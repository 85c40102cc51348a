/*
 * Static click helpers: a debounce check built on one process-wide timestamp, and a way to dim a
 * view and block its clicks.
 */
package com.syvotia.task.util;

import android.view.View;

public class ViewUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less, for example after a clock change, counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void setEnabled(View button, boolean enable) {
        button.setAlpha(enable ? 1f : 0.3f);
        button.setClickable(enable);
    }
}
