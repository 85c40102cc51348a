/*
 * Reports whether the app holds several Android permissions, with each public check returning a
 * boolean and writing its outcome to the log. Most checks first read a static switch on
 * ReaperCustomController and return false without asking the system when that switch is off. The
 * grant itself comes from checkPermission, which wraps ContextCompat.checkSelfPermission, except
 * for the overlay check, which asks AppOpsManager reflectively through checkOp. No mutable state
 * is kept, so the checks can be called in any order.
 */
package com.syvotia.common.utils;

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

public class PermissionUtils {

  /**
   * Shared log tag for every BLog call in this class.
   */
  private static final String TAG = "PermissionUtils";

  /**
   * 检测ACCESS_NETWORK_STATE权限。
   */
  public static boolean checkAccessNetworkStatePermission(Context context) {
    // No ReaperCustomController switch is consulted here, so the result depends only on the
    // system's grant.
    boolean granted = checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    if (granted) {
      BLog.i(TAG, "checkAccessNetworkStatePermission. has ACCESS_NETWORK_STATE permission.");
    } else {
      BLog.i(TAG, "checkAccessNetworkStatePermission. no ACCESS_NETWORK_STATE permission.");
    }
    return granted;
  }

  /**
   * 检测AccessWifiState权限。
   */
  public static boolean checkAccessWifiStatePermission(Context context) {
    boolean granted = false;
    // When the switch is off, false is returned without querying the system, so a caller cannot
    // tell a disabled switch from a denied permission.
    if (ReaperCustomController.isCanUseWifiState()) {
      granted = checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
      if (granted) {
        BLog.i(TAG, "checkAccessWifiStatePermission. CustomController is can use wifi state, has ACCESS_WIFI_STATE permission.");
      } else {
        BLog.i(TAG, "checkAccessWifiStatePermission. CustomController is can use wifi state, no ACCESS_WIFI_STATE permission.");
      }
    } else {
      BLog.i(TAG, "checkAccessWifiStatePermission. CustomController is can not use wifi state.");
    }
    return granted;
  }

  /**
   * 检测读取安装APP列表权限。
   */
  public static boolean checkGetAppListPermission(Context context) {
    boolean granted = false;
    if (ReaperCustomController.isCanUseAppList()) {

      // Both the app's target SDK and the device level must be 30 or higher for QUERY_ALL_PACKAGES
      // to be checked; for example, target 29 on a device at 33 takes the else branch and yields
      // true.
      int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
      if (targetSdkVersion >= 30 && Build.VERSION.SDK_INT >= 30) {
        // Gated the same way as the other checks, so a disabled switch returns false even below
        // 30.
        granted = checkPermission(context, "android.permission.QUERY_ALL_PACKAGES");
        // Only a denial is logged; a grant returns silently.
        if (!granted) {
          BLog.i(TAG, "sdk >= 30, but no android.permission.QUERY_ALL_PACKAGES");
        }
      } else {
        // If either the target SDK or the device is below 30, the result is granted without any
        // check, and the method returns before any log line.
        return true;
      }
    } else {
      BLog.i(TAG, "checkGetAppListPermission. CustomController is can not use app list.");
    }
    return granted;
  }

  /**
   * 检测网络权限。
   */
  public static boolean checkInternetPermission(Context context) {
    // Like the network-state check, this has no switch gate.
    boolean granted = checkPermission(context, Manifest.permission.INTERNET);
    if (granted) {
      BLog.i(TAG, "checkInternetPermission. has INTERNET permission.");
    } else {
      BLog.i(TAG, "checkInternetPermission. no INTERNET permission.");
    }
    return granted;
  }

  /**
   * 检测位置权限。
   */
  public static boolean checkLocationPermission(Context context) {
    boolean granted = false;
    if (ReaperCustomController.isCanUseLocation()) {
      // The fine-location check runs first, and coarse is checked only if fine is denied, because
      // of short-circuit evaluation; either one counts as granted.
      granted = checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
          checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
      if (granted) {
        BLog.i(TAG, "checkLocationPermission. CustomController is can use location, has ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
      } else {
        BLog.i(TAG, "checkLocationPermission. CustomController is can use location, no ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
      }
    } else {
      BLog.i(TAG, "checkLocationPermission. CustomController is can not use location.");
    }
    return granted;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private static boolean checkOp(Context context, int op) {
    AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    try {
      Class<?> mClass = manager.getClass();
      // getDeclaredMethod looks up checkOp(int op, int uid, String packageName) only on the
      // manager's runtime class, not on inherited members.
      Method checkOp = mClass.getDeclaredMethod("checkOp", int.class, int.class, String.class);
      // Binder.getCallingUid returns this process's own uid when not inside a binder transaction;
      // only MODE_ALLOWED counts, so any other mode gives false.
      int result = (int) checkOp.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
      return (result == AppOpsManager.MODE_ALLOWED);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

  }

  /**
   * 检测权限。
   */
  private static boolean checkPermission(Context context, String permission) {
    // checkSelfPermission yields PERMISSION_GRANTED or PERMISSION_DENIED, so any non-granted
    // result maps to false.
    int permissionCheckResult = ContextCompat.checkSelfPermission(context, permission);
    return permissionCheckResult == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 检测读取手机状态权限。
   */
  public static boolean checkPhoneStatePermission(Context context) {
    boolean granted = false;
    if (ReaperCustomController.isCanUsePhoneState()) {

      // From API 21 either READ_PHONE_STATE or the privileged variant is enough, although the log
      // lines below name only READ_PHONE_STATE.
      if(Build.VERSION.SDK_INT >= 21) {
        granted = checkPermission(context,Manifest.permission.READ_PHONE_STATE)
            || checkPermission(context,"android.permission.READ_PRIVILEGED_PHONE_STATE");
      } else {
        // 5.0以下视为已授权
        granted = true;
      }

      // Reached for both the pre-21 default and a real check, so the log cannot tell which path
      // decided the result.
      if (granted) {
        BLog.i(TAG, "checkPhoneStatePermission. CustomController is can use phone state, has READ_PHONE_STATE permission.");
      } else {
        BLog.i(TAG, "checkPhoneStatePermission. CustomController is can use phone state, no READ_PHONE_STATE permission.");
      }
    } else {
      BLog.i(TAG, "checkPhoneStatePermission. CustomController is can not use phone state.");
    }
    return granted;
  }

  /**
   * 检测系统弹窗权限。
   */
  public static boolean checkSystemAlertPermission(Context context) {
    boolean permissionGranted = false;
    try {
      // From KITKAT the app-op is queried reflectively with a raw op code; older devices fall back
      // to the manifest permission check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        permissionGranted = checkOp(context, 24);
      } else {
        permissionGranted = checkPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
      }
    } catch (Exception e) {
      // checkOp already catches its own exceptions, so this mainly guards checkPermission on older
      // devices; permissionGranted stays false.
      BLog.e(TAG, "checkSystemAlertPermission. exception: " + e.getMessage());
      e.printStackTrace();
    }
    // Logged at error level whatever the outcome.
    BLog.e(TAG, "checkSystemAlertPermission. permissionGranted:" + permissionGranted);
    return permissionGranted;
  }

  /**
   * 检测写外部存储权限。
   */
  public static boolean checkWriteExternalStoragePermission(Context context) {
    boolean granted = false;
    // Gated by the same kind of switch as the wifi, location and phone-state checks.
    if (ReaperCustomController.isCanUseWriteExternal()) {
      granted = checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (granted) {
        BLog.i(TAG, "checkWriteExternalStoragePermission. CustomController is can use write external, has WRITE_EXTERNAL_STORAGE permission.");
      } else {
        BLog.i(TAG, "checkWriteExternalStoragePermission. CustomController is can use write external, no WRITE_EXTERNAL_STORAGE permission.");
      }
    } else {
      BLog.i(TAG, "checkWriteExternalStoragePermission. CustomController is can not use write external.");
    }
    return granted;
  }
}
