package com.dalrira.androidx.widget.drawable;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounds to the nearest pixel, e.g. 24dp at density 2.75 gives 66px.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
