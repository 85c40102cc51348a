package com.syvotia.module.callvideo.adhelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

public class UIUtils {

    /**
     * Width and height of the whole display, status and navigation bars included.
     */
    public static int[] getScreenSizeIncludingTopBottomBar(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
