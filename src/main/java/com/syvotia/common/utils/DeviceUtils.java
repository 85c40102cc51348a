package com.syvotia.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Device and install facts sent with reports and requests.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * The OAID comes from the phone maker's identifier service (MSA), which this build does not
     * carry; the id stored under base_config_oaid, if any, stays in use.
     */
    public static void initOAID(Context context) {
        BLog.d(TAG, "initOAID: no identifier service, OAID not refreshed");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The channel reported as the install channel.
     */
    public static String getDeviceChannel() {
        return AppSpec.getAppChannel();
    }

    /**
     * The channel reported with each event's common parameters.
     */
    public static String getSpecChannel() {
        return AppSpec.getAppChannel();
    }

    /**
     * e.g. "zh_CN".
     */
    public static String getLocalLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
