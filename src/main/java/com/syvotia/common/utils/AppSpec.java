package com.syvotia.common.utils;

import com.syvotia.mvvmcomponent.BuildConfig;

/**
 * The product's ids and keys for the outside services (app server, ads, analytics, push, update
 * check, WeChat). The app id and key can be replaced by a host app through BKManagerSdk.init.
 */
public class AppSpec {

    private static String sAppId = "YOUR_APP_ID";
    private static String sAppKey = "YOUR_APP_KEY";

    public static String getAppId() {
        return sAppId;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    /**
     * The channel the build was made for: its product flavour.
     */
    public static String getAppChannel() {
        return BuildConfig.FLAVOR;
    }

    public static String getSplashAdId() {
        return "YOUR_SPLASH_AD_ID";
    }

    public static String getMainInterAdId() {
        return "YOUR_MAIN_INTER_AD_ID";
    }

    public static String getMainTabInterAdId() {
        return "YOUR_MAIN_TAB_INTER_AD_ID";
    }

    /**
     * Numeric: push keys its notification action and its records by this number.
     */
    public static String getPushAppId() {
        return "0";
    }

    public static String getQDASAppKey() {
        return "YOUR_QDAS_APP_KEY";
    }

    public static String getUMengAppKey() {
        return "YOUR_UMENG_APP_KEY";
    }

    public static String getUpdateAppId() {
        return "YOUR_UPDATE_APP_ID";
    }

    public static String getUpdateAppKey() {
        return "YOUR_UPDATE_APP_KEY";
    }

    public static String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    public static String getWxSecretId() {
        return "YOUR_WX_SECRET";
    }

    /**
     * Umeng reporting is on in this product; each module's REPORT_TYPE decides what goes to it.
     */
    public static boolean useUMengReport() {
        return true;
    }
}
