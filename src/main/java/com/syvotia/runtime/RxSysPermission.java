/*
 * Handles permissions that Android grants through settings screens rather than the runtime dialog:
 * drawing over other apps, changing system settings and notification listener access. request
 * launches the matching settings screen through the AgencyFragment tied to the activity and
 * registers a callback for that screen's request code. When the screen returns, doResult maps the
 * code back to the permission, checks it again with isGranted and passes the outcome to the
 * consumer. isGranted can also be called alone to read the current state.
 */
package com.syvotia.runtime;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.syvotia.base.agency.AgencyFragment;

import io.reactivex.functions.Consumer;

public class RxSysPermission {
    /**
     * Distinct request codes let doResult tell which settings screen has returned.
     */
    private static final int PERMISSIONS_OVERLAY_REQUEST_CODE = 123;
    private static final int PERMISSIONS_WRITE_SETTINGS_REQUEST_CODE = 124;
    private static final int PERMISSIONS_BIND_NOTIFICATION_REQUEST_CODE = 125;

    AgencyFragment mAgencyFragment;
    private Consumer<Boolean> mConsumer;

    public RxSysPermission(@NonNull Activity activity) {
        mAgencyFragment = AgencyFragment.getAgencyFragment(activity);
    }

    /**
     * The result code is ignored, and the grant is read back from the setting itself. An unknown
     * request code leaves isGranted false, and an exception from the consumer is printed and not
     * rethrown.
     */
    private void doResult(Activity activity, int code, Consumer<Boolean> consumer) {
        if (consumer != null) {
            String permission = "";
            boolean isGranted = false;
            if (code == PERMISSIONS_OVERLAY_REQUEST_CODE) {
                permission = Manifest.permission.SYSTEM_ALERT_WINDOW;
                isGranted = isGranted(activity, permission);
            } else if (code == PERMISSIONS_WRITE_SETTINGS_REQUEST_CODE) {
                permission = Manifest.permission.WRITE_SETTINGS;
                isGranted = isGranted(activity, permission);
            } else if (code == PERMISSIONS_BIND_NOTIFICATION_REQUEST_CODE) {
                permission = Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE;
                isGranted = isGranted(activity, permission);
            }
            try {
                consumer.accept(isGranted);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Below Marshmallow the overlay and write-settings checks fall through to true, as does any
     * permission not listed here.
     */
    public boolean isGranted(Activity activity, String permission) {
        if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(activity);
            }
        } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.System.canWrite(activity);
            }
        } else if (permission.equals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
            // The secure setting lists enabled listener components. Grant is assumed when this
            // package owns a component listed in it.
            String enabledString = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
            if (enabledString != null) {
                // Each entry is a flattened component name such as pkg/.Listener; entries that
                // cannot be parsed yield null and are skipped.
                for (String flat : enabledString.split(":")) {
                    ComponentName cn = ComponentName.unflattenFromString(flat);
                    if (cn != null && activity.getPackageName().equals(cn.getPackageName())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The overlay and write-settings actions need Marshmallow, and the callers in RuntimePermUtils
     * check the SDK level first. Each branch launches its screen and then registers its result
     * callback. An exception, for example when no activity handles the intent, is printed and
     * gives false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean request(final Activity activity, String permission, final Consumer<Boolean> consumer) {
        try {
            if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package: URI opens this app's own entry on the overlay settings screen.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                mAgencyFragment.startActivityForResult(intent, PERMISSIONS_OVERLAY_REQUEST_CODE);
                mAgencyFragment.setActivityResultCallBack(PERMISSIONS_OVERLAY_REQUEST_CODE, new AgencyFragment.OnActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        doResult(activity, requestCode, consumer);
                    }
                });
                return true;
            } else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                mAgencyFragment.startActivityForResult(intent2, PERMISSIONS_WRITE_SETTINGS_REQUEST_CODE);
                mAgencyFragment.setActivityResultCallBack(PERMISSIONS_WRITE_SETTINGS_REQUEST_CODE, new AgencyFragment.OnActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        doResult(activity, requestCode, consumer);
                    }
                });
                return true;
            } else if (permission.equals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                mAgencyFragment.startActivityForResult(intent, PERMISSIONS_BIND_NOTIFICATION_REQUEST_CODE);
                mAgencyFragment.setActivityResultCallBack(PERMISSIONS_BIND_NOTIFICATION_REQUEST_CODE, new AgencyFragment.OnActivityResult() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        doResult(activity, requestCode, consumer);
                    }
                });
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Public wrapper around the package-private request method.
     */
    public boolean requestSysPermission(Activity activity, String permission, Consumer<Boolean> consumer) {
        return request(activity, permission, consumer);
    }
}
