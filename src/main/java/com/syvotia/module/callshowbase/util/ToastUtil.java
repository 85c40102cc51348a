/*
 * Shows short or long toasts centered on screen. Every public method builds a toast with
 * Toast.makeText and hands it to show(), which sets the gravity before showing it. Only the
 * showToastF variants check their input first.
 */
package com.syvotia.module.callshowbase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class ToastUtil {
    public static void showToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        show(toast);
    }

    public static void showToast(Context context, int appendResId) {
        Toast toast = Toast.makeText(context, appendResId, Toast.LENGTH_SHORT);
        show(toast);
    }

    public static void showToastLong(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        show(toast);
    }

    public static void showToast(Context context, String content, int duration) {
        Toast toast = Toast.makeText(context, content, duration);
        show(toast);
    }

    public static void showToast(Context context, int appendResId, int duration) {
        Toast toast = Toast.makeText(context, appendResId, duration);
        show(toast);
    }

    /**
     * Skips a null context or empty text instead of creating a toast.
     */
    public static void showToastF(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }

        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        show(toast);
    }

    /**
     * Skips a null context or a resource id of 0 or below, so no invalid id is looked up.
     */
    public static void showToastF(Context context, int appendResId) {
        if (context == null || appendResId <= 0) {
            return;
        }

        Toast toast = Toast.makeText(context, appendResId, Toast.LENGTH_SHORT);
        show(toast);
    }

    /**
     * Centers the toast with zero x and y offsets, then shows it.
     */
    private static void show(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
