/*
 * Static view helpers: a double-click guard sharing one timestamp across all callers, and a toggle
 * that makes a view clickable or dims it to 30% opacity.
 */
package com.syvotia.main.utils;

import android.view.View;

/**
 * 和View相关的一些工具.
 */
public class ViewUtil {
    //上次点击事件的时间点
    private static long lastClickTime;

    /**
     * 防止快速双击.
     * @return 是否双击.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long delta = time - lastClickTime;
        // A tap within 500 ms returns true and keeps the old timestamp.
        if (delta > 0 && delta < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 设置View是否可点击.
     * @param view 要设置可否点击的View.
     * @param b 是否可点击.
     */
    public static void setEnabled(View view, boolean b) {
        view.setClickable(b);
        if (b) {
            view.setAlpha(1);
        } else {
            view.setAlpha(0.3f);
        }
    }
}
