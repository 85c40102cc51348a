/*
 * Answers whether the host app may use a capability by combining two checks: a
 * ReaperCustomController switch set by the host, and the granted state of the matching Android
 * permission. Network and internet checks look only at the permission. The overlay check instead
 * asks AppOpsManager by reflection on KitKat and later. Each check logs its result and returns a
 * boolean rather than throwing.
 */
package com.fenlero.immo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.norrinix.loader.ReaperCustomController;

import java.lang.reflect.Method;

public class PermissionUtils2 {
    private static final String TAG = "PermissionUtils";

    public static boolean checkAccessNetworkStatePermission(Context context) {
        boolean has = hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        Logger.debug(TAG, "checkAccessNetworkStatePermission. " + (has
                ? "has" : "no") + " ACCESS_NETWORK_STATE permission.");
        return has;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOp(Context context, int op) {
        boolean granted = false;
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method m = appOps.getClass().getDeclaredMethod("checkOp",
                    int.class, int.class, String.class);
            int result = (Integer) m.invoke(appOps, op, Binder.getCallingUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as granted; modes such as ignored or default return false.
            granted = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return granted;
    }

    /**
     * Goes through ContextCompat.checkSelfPermission, so the result reflects a runtime grant on
     * Marshmallow and later and the manifest grant before that.
     */
    private static boolean hasPermission(Context context, String permissionName) {
        return ContextCompat.checkSelfPermission(context, permissionName)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkAccessWifiStatePermission(Context context) {
        boolean has;
        // The host switch is checked first; when it is off, the permission itself is never
        // queried.
        if (ReaperCustomController.isCanUseWifiState()) {
            has = hasPermission(context, "android.permission.ACCESS_WIFI_STATE");
            Logger.debug(TAG, "checkAccessWifiStatePermission. " + (has
                    ? "CustomController is can use wifi state, has" : "CustomController is can use wifi state, no") + " ACCESS_WIFI_STATE permission.");
        } else {
            has = false;
            Logger.debug(TAG, "checkAccessWifiStatePermission. CustomController is can not use wifi state.");
        }
        return has;
    }

    /**
     * Returns false when the host forbids app list access. It also returns false when both the
     * target SDK and the running SDK are 30 or higher and QUERY_ALL_PACKAGES is not granted.
     * Otherwise it returns true.
     */
    public static boolean checkGetAppListPermission(Context context) {
        if (!ReaperCustomController.isCanUseAppList()) {
            Logger.debug(TAG, "checkGetAppListPermission. CustomController is can not use app list.");
            return false;
        } else if (context.getApplicationInfo().targetSdkVersion >= 30
                && Build.VERSION.SDK_INT >= 30
                && !hasPermission(context, "android.permission.QUERY_ALL_PACKAGES")) {
            Logger.debug(TAG, "sdk >= 30, but no android.permission.QUERY_ALL_PACKAGES");
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkInternetPermission(Context context) {
        boolean has = hasPermission(context, "android.permission.INTERNET");
        Logger.debug(TAG, "checkInternetPermission. " + (has
                ? "has" : "no") + " INTERNET permission.");
        return has;
    }

    public static boolean checkLocationPermission(Context context) {
        boolean has;
        if (ReaperCustomController.isCanUseLocation()) {
            // Either fine or coarse location is enough for true.
            has = hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                    || hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
            Logger.debug(TAG, "checkLocationPermission. " + (has
                    ? "CustomController is can use location, has" : "CustomController is can use location, no") + " ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
        } else {
            has = false;
            Logger.debug(TAG, "checkLocationPermission. CustomController is can not use location.");
        }
        return has;
    }

    public static boolean checkPhoneStatePermission(Context context) {
        boolean has;
        if (!ReaperCustomController.isCanUsePhoneState()) {
            has = false;
            Logger.debug(TAG, "checkPhoneStatePermission. CustomController is can not use phone state.");
        } else {
            // Below Lollipop this returns true without querying any permission; from Lollipop on,
            // either READ_PHONE_STATE or READ_PRIVILEGED_PHONE_STATE is enough.
            has = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    || (hasPermission(context, "android.permission.READ_PHONE_STATE")
                    || hasPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE"));
            Logger.debug(TAG, "checkPhoneStatePermission. " + (has
                    ? "CustomController is can use phone state, has" : "CustomController is can use phone state, no") + " READ_PHONE_STATE permission.");
        }
        return has;
    }

    public static boolean checkSystemAlertPermission(Context context) {
        // Stays false if the check throws, so an exception is reported as no overlay permission.
        boolean permissionGranted = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 24 为悬浮窗权限对应的 AppOps 操作码
                permissionGranted = checkAppOp(context, 24);
            } else {
                // Before KitKat the manifest permission state is used in place of the AppOps
                // check.
                permissionGranted = hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
        } catch (Exception e) {
            Logger.log(TAG, "checkSystemAlertPermission. exception: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.log(TAG, "checkSystemAlertPermission. permissionGranted:" + permissionGranted);
        return permissionGranted;
    }

    public static boolean checkWriteExternalStoragePermission(Context context) {
        boolean has;
        // As with the other host-gated checks, a disabled switch gives false no matter what has
        // been granted.
        if (ReaperCustomController.isCanUseWriteExternal()) {
            has = hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            Logger.debug(TAG, "checkWriteExternalStoragePermission. " + (has
                    ? "CustomController is can use write external, has" : "CustomController is can use write external, no") + " WRITE_EXTERNAL_STORAGE permission.");
        } else {
            has = false;
            Logger.debug(TAG, "checkWriteExternalStoragePermission. CustomController is can not use write external.");
        }
        return has;
    }

}
