package com.syvotia.module.callshowbase.ring;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact names by number, and the default dialer (phone app) role.
 */
public class ContactHelper {
    private static final String TAG = "ContactHelper";
    /** Request code of every default-dialer request; the result comes back to the activity. */
    public static final int REQUEST_CODE_DEFAULT_DIALER = 11115;

    private static class SingleTon {
        private static final ContactHelper sInstance = new ContactHelper();
    }

    private ContactHelper() {
    }

    public static ContactHelper getInstance() {
        return SingleTon.sInstance;
    }

    /**
     * The display name of the first contact with this number, or the unknown-contact text. Null
     * for a missing context or number.
     */
    public String getContactName(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String name = context.getResources().getString(R.string.callvideo_unknown_contract);
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(1);
            }
        } catch (Exception e) {
            Log.e(TAG, "getContactName : " + e);
        }
        return name;
    }

    /** The package holding the default dialer role, or "" when none does. */
    public String getDefaultCallPackage(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        String packageName = telecomManager == null ? null : telecomManager.getDefaultDialerPackage();
        return packageName == null ? "" : packageName;
    }

    /** Whether this app is the default dialer. */
    public final boolean isDefaultCall(Context context) {
        return context.getPackageName().equals(getDefaultCallPackage(context));
    }

    /** The installed apps that can be the default dialer, or null when there are none. */
    public List<String> getCandidates() {
        PackageManager pm = ApplicationUtil.getApplication().getPackageManager();
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages.isEmpty() ? null : packages;
    }

    /** Asks the user to make this app the default dialer. */
    public final void setDefaultCall(Context context, Activity activity) {
        setDefaultCall(activity, activity, context.getPackageName());
    }

    /**
     * Asks the user to make packageName the default dialer. From Android 10 an app can only ask
     * for itself; for another app the default-apps settings page opens instead.
     */
    public final void setDefaultCall(Activity context, Activity activity, String packageName) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context.getPackageName().equals(packageName)) {
                RoleManager roleManager = context.getSystemService(RoleManager.class);
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
            }
        } else {
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_DEFAULT_DIALER);
        } catch (Exception e) {
            Log.e(TAG, "setDefaultCall " + packageName + " : " + e);
        }
    }
}
