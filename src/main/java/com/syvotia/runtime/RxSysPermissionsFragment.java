/*
 * Asks the user for the overlay or the write-system-settings permission by opening the matching
 * system settings screen from this fragment, then reports to a stored callback whether it was
 * granted. requestSpecialPermission has to run first: it saves the callback and launches the
 * screen under a request code. When the screen returns, onActivityResult maps that code back to
 * its permission and checks the live state through isPermissionGranted.
 */
package com.syvotia.runtime;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.syvotia.common.utils.BLog;

import io.reactivex.functions.Consumer;

public class RxSysPermissionsFragment extends Fragment {

    private static final int OVERLAY_REQUEST_CODE = 123;
    private static final int WRITE_SETTINGS_REQUEST_CODE = 124;

    /**
     * Only one callback is held, so a second request made before the first returns replaces it; it
     * is not cleared after use.
     */
    private Consumer<Boolean> callback;

    @TargetApi(Build.VERSION_CODES.M)
    boolean requestSpecialPermission(Activity activity, String permission, Consumer<Boolean> callback) {

        this.callback = callback;
        try {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package URI opens the settings page for this app rather than the general
                // list of apps.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
                return true;
            } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any other permission string or when launching threw, so false means no
        // settings screen was started for this request.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.d("RxSysPermission, onActivityResult, requestCode=" + requestCode + ",resultCode=" + resultCode);
        // resultCode is only logged: the grant is read back from the system, and a request code
        // this fragment did not send reports false.
        if (callback != null) {
            boolean result = false;
            if (requestCode == OVERLAY_REQUEST_CODE) {
                result = isPermissionGranted(getActivity(), Manifest.permission.SYSTEM_ALERT_WINDOW);
            } else if (requestCode == WRITE_SETTINGS_REQUEST_CODE) {
                result = isPermissionGranted(getActivity(), Manifest.permission.WRITE_SETTINGS);
            }
            try {
                // A consumer that throws is caught here, so its exception does not leave the
                // lifecycle callback.
                callback.accept(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Below API 23 both permissions count as granted, and so does any other permission string, so
     * true does not always mean a check ran.
     */
    public boolean isPermissionGranted(Activity context, String permission) {
        if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context);
            }
            return true;
        } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.System.canWrite(context);
            }
            return true;
        }
        return true;
    }
}
