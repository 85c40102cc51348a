package com.syvotia.common.adapter;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen fitting by width: after match, one dp is 1/designWidth of the screen width, so layouts
 * drawn for a designWidth-dp wide screen fill any screen the same way.
 */
public class ScreenAutoAdapter {

    public static void match(Context context, float designWidth) {
        DisplayMetrics appMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Font scale kept as the user set it.
        float fontScale = appMetrics.scaledDensity / appMetrics.density;
        float density = appMetrics.widthPixels / designWidth;
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        for (DisplayMetrics m : new DisplayMetrics[]{appMetrics, metrics}) {
            m.density = density;
            m.scaledDensity = density * fontScale;
            m.densityDpi = densityDpi;
        }
    }
}
