/*
 * Resolves a color resource id to its color int for the given context through ContextCompat.
 */
package com.syvotia.main.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
