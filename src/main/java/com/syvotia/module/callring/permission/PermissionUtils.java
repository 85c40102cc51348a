/*
 * Helpers for Android runtime permissions: plain checks, check-then-request for permission sets,
 * the special WRITE_SETTINGS grant, and opening the app's system settings page. Below API 23 every
 * check returns true and every request or settings launch is skipped. Requests go through
 * PermissionManager with only the permissions still missing, and the outcome arrives later through
 * the Consumer. A false return from a request method therefore means not granted yet, not refused.
 */
package com.syvotia.module.callring.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.permission.rx.PermissionResult;

import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.runtime.RuntimePermUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    public static final int REQUEST_CODE_STORAGE = 1001;
    public static final int REQUEST_CODE_CONTACTS = 1002;
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };

    /**
     * Returns true only if every listed permission is granted and stops at the first missing one.
     * An empty array gives true; a null context or array gives false.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if ((context == null) || (permissions == null)) {
            return false;
        }
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode, Consumer<PermissionResult> consumer) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if ((activity == null) || (permissions == null)) {
            return false;
        }
        // Only the missing permissions are collected; with READ granted and WRITE missing in
        // PERMISSIONS_STORAGE, only WRITE is requested.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.size() > 0) {
            PermissionManager.getInstance().remindOrRequestPermissions(activity, deniedPermissions, requestCode, consumer);
            return false;
        }

        return true;
    }

    public static boolean checkAndRequestPermissions(Fragment fragment, String[] permissions, int requestCode, Consumer<PermissionResult> consumer) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // The fragment must be attached: the checks need its context and the request needs its
        // activity.
        if (fragment == null || fragment.getContext() == null || !fragment.isAdded() || permissions == null) {
            return false;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(fragment.getContext(), permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        if (deniedPermissions.size() > 0) {
            PermissionManager.getInstance().remindOrRequestPermissions(fragment.getActivity(), deniedPermissions, requestCode, consumer);
            return false;
        }

        return true;
    }

    /**
     * WRITE_SETTINGS is granted through a system settings page rather than the runtime dialog, so
     * the granted state is read with Settings.System.canWrite. The callback ignores the result, so
     * after a false return the caller has to check again once the user comes back.
     */
    public static boolean checkAndRequestSettingsPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        if (isSettingsEnabled(activity)) {
            return true;
        }
        RuntimePermUtils.requestSysPermission(activity, android.Manifest.permission.WRITE_SETTINGS, true, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
            }
        });
        return false;
    }

    public static void handleDeniedPermissionIfNeeded(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if ((activity == null) || (permissions == null)) {
            return;
        }
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            // A denied permission with no rationale to show is the state after a refusal with
            // "don't ask again", when the request dialog no longer appears. The first such
            // permission opens the app settings page and ends the loop.
            if (result == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                startAppSettingsActivity(activity);
                return;
            }
        }
    }

    public static boolean isSettingsEnabled(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context == null) {
            return false;
        }

        return Settings.System.canWrite(context);
    }

    public static void startAppSettingsActivity(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 23) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // A context that is not an activity has no task to start into, so NEW_TASK is added only
        // then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the system page where the user turns write-settings access on for this package, with
     * the same non-activity handling as startAppSettingsActivity.
     */
    private static void startSettingPermissionActivity(Context context) {
        if (context == null || Build.VERSION.SDK_INT < 23) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
