/*
 * Sets up an activity's system bars. initBar tints both bars with the main background color and
 * turns on dark status-bar icons through ImmersionBar. setStatusBarTransparent lets content draw
 * under both bars and hides the navigation bar.
 */
package com.syvotia.module.callshowbase.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.syvotia.module.callshow.R;
import com.gyf.immersionbar.ImmersionBar;

public class SysbarUtil {

    /**
     * 沉浸式状态栏
     */
    public static void initBar(Activity activity) {
        if (activity == null) {
            return;
        }

        ImmersionBar barConfig = ImmersionBar.with(activity);

        barConfig.navigationBarColor(R.color.callshowbase_main_fragment_bg_color);
        barConfig.statusBarColor(R.color.callshowbase_main_fragment_bg_color);

        barConfig.statusBarDarkFont(true);
        barConfig.init();

        // 清除 SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        int statusBarTextColor = activity.getWindow().getDecorView().getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Runs after init(), so the mask clears only LAYOUT_FULLSCREEN from the flags then in
        // force and keeps the rest, and content is laid out below the status bar again.
        activity.getWindow().getDecorView().setSystemUiVisibility(statusBarTextColor);
    }

    /**
     * 实现状态栏透明
     */
    public static void setStatusBarTransparent(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

}
