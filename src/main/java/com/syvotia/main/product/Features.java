package com.syvotia.main.product;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Product feature switches, read from the "KEY=VALUE" entries of the app's
 * BuildConfig.featureConfig. A switch that the product does not list is off.
 * showPermissionStatement is also looked up by reflection (RuntimePermUtils), so it stays public.
 */
@Keep
public class Features {

    private static boolean isOn(String key) {
        return Boolean.parseBoolean(ProductConfig.getFeatureConfig(key));
    }

    /** WeChat login before the main screen. */
    public static boolean showLoginFirst(Context context) {
        return isOn("LOGIN_FIRST_WHEN_INIT");
    }

    /** One login prompt once the main screen is up. */
    public static boolean showLoginAfterInit(Context context) {
        return isOn("LOGIN_AFTER_INIT");
    }

    /** Whether the product signs users in at all. */
    public static boolean needLoginFeature(Context context) {
        return showLoginFirst(context) || showLoginAfterInit(context);
    }

    /** Licence and permission statement on first start. */
    public static boolean showPermissionStatement(Context context) {
        return isOn("SHOW_PERMISSION_STATEMENT");
    }

    /** Every module is shown without asking the config server. */
    public static boolean visibleWithoutConfig(Context context) {
        return isOn("MODULE_VISIBLE_WITHOUT_CONFIG");
    }

    public static boolean isPushSupport(Context context) {
        return isOn("PUSH_SUPPORT");
    }

    /** ARouter path of the tab to open first; empty when the product names none. */
    public static String getDefaultSelectedModulePath(Context context) {
        String path = ProductConfig.getFeatureConfig("DEFAULT_SELECTED_MODULE_PATH");
        return path == null ? "" : path;
    }

    /** Pages the main pager keeps alive beside the shown one. */
    public static int getOffScreenPageLimit(int defaultValue) {
        return ProductConfig.getFeatureConfig("DEFAULT_OFFSCREEN_PAGES", defaultValue);
    }
}
