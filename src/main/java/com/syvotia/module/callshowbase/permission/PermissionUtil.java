package com.syvotia.module.callshowbase.permission;

import android.content.Context;

import com.syvotia.module.callring.permission.PermissionUtils;

public class PermissionUtil {

    /**
     * Opens this app's page of the system settings, where the user grants what was denied for
     * good.
     */
    public static void jumpPermissionPage(Context context) {
        PermissionUtils.startAppSettingsActivity(context);
    }
}
