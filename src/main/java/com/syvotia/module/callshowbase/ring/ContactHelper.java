/*
 * Looks up phone contacts and manages the default-dialer role, all through one lazily created
 * instance. getContactName and getContacts query the contacts provider through a ContentResolver
 * and close each cursor once it has been read. getDefaultCallPackage, getCandidates and
 * isDefaultCall report which app holds the dialer role or could hold it. The two setDefaultCall
 * overloads open the system screen on which the user changes that role. Where a result is
 * requested, it comes back to the given activity under REQUEST_CODE_DEFAULT_DIALER.
 */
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
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.util.ApplicationUtil;
import com.syvotia.module.callshowbase.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactHelper {
    /** Request code of every default-dialer request; the result comes back to the activity. */
    public static final int REQUEST_CODE_DEFAULT_DIALER = 11115;

    private static final String TAG = "ContactHelper";

    private static class SingleTon {
        private static ContactHelper sInstance = new ContactHelper();
    }

    private ContactHelper() {
    }

    public static ContactHelper getInstance() {
        return SingleTon.sInstance;
    }

    /**
     * Returns null for a null context or an empty number, otherwise the first matching display
     * name, or the localized unknown-contact string when nothing matches or the lookup fails.
     */
    public String getContactName(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // 根据号码查询联系人
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor nameCursor = null;
        try {
            // The number is URI-encoded so that characters such as '+' or '#' stay inside a single
            // path segment of the filter URI.
            nameCursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)), projection, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // This older Contacts.Phones filter is tried only when the PhoneLookup query
                // throws.
                nameCursor = contentResolver.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNumber)), projection, null, null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        String name = context.getResources().getString(R.string.callvideo_unknown_contract);
        try {
            // Column 1 is DISPLAY_NAME because of the projection's order; only the first row is
            // read.
            if (null != nameCursor && nameCursor.getCount() > 0 && nameCursor.moveToFirst()) {
                // 可能存在多个号码对应一个contact_id情况
                name = nameCursor.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != nameCursor) {
                nameCursor.close();
            }
        }
        return name;
    }

    /**
     * Takes a contact URI and returns that contact's first phone number, or "" for null input, no
     * row, or a caught failure.
     */
    public String getContacts(Context context, Uri contactData) {
        if (context == null || contactData == null) {
            return "";
        }
        String number = "";
        Cursor cursor = context.getContentResolver().query(contactData, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The contact's _ID selects its rows in the phone table; only the first phone row
                // is used.
                String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //根据联系人的ID获取此人的电话号码
                Cursor phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactID, null, null);
                // The phone cursor is always closed once it has been read.
                try {
                    if (phone != null && phone.moveToNext()) {
                        number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                } finally {
                    if (phone != null) {
                        phone.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "number = " + number);
        return number;
    }


    /** The package holding the default dialer role, or "" when none does. */
    public String getDefaultCallPackage(Context context) {
        // A device without a telecom service, or with no default dialer set, yields "" rather than
        // null.
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        String packageName = telecomManager == null ? null : telecomManager.getDefaultDialerPackage();
        return packageName == null ? "" : packageName;
    }

    /** The installed apps that can be the default dialer, or null when there are none. */
    public List<String> getCandidates() {
        PackageManager pm = ApplicationUtil.getApplication().getPackageManager();
        List<String> packages = new ArrayList<>();
        // One app can register several ACTION_DIAL activities, so packages are kept once each, in
        // the order the query returns them.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        return packages.isEmpty() ? null : packages;
    }

    /**
     * 是否默认拨号
     */
    public final boolean isDefaultCall(Context context) {
        // Below Android 6 this always reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Object systemService = context.getSystemService(Context.TELECOM_SERVICE);
            if (systemService == null) {
                return false;
            }
            TelecomManager service = (TelecomManager) systemService;
            String packageName = context.getPackageName();
            return packageName.equals(service.getDefaultDialerPackage());
        } else {
            return false;
        }
    }

    /**
     * 设置默认拨号
     */
    public final void setDefaultCall(Context context, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android 6 through 9 use the change-default-dialer intent for this app's own package.
            // It is started from the context with NEW_TASK, so no result comes back.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                try {
                    // Android 10 设置默认来电应用权限
                    Class RoleManagerClass = Class.forName("android.app.role.RoleManager");
                    Object roleManagerObject = RoleManagerClass;
                    Object objectSystemServiced = ReflectUtil.invoke(context, "getSystemService", new Object[]{roleManagerObject});
                    Object requestRoleIntentObject = ReflectUtil.invoke(objectSystemServiced, "createRequestRoleIntent", new Class[]{String.class}, new Object[]{"android.app.role.DIALER"});
                    // The result comes back to activity's onActivityResult with
                    // REQUEST_CODE_DEFAULT_DIALER. Any reflection failure is only logged.
                    activity.startActivityForResult((Intent) requestRoleIntentObject, REQUEST_CODE_DEFAULT_DIALER);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the user to make packageName the default dialer. From Android 10 an app can only ask
     * for itself; for another app the default-apps settings page opens instead.
     */
    public final void setDefaultCall(Activity context, Activity activity, String packageName) {
        Intent intent;
        // On Android 10 and later, asking for the own package uses the role request. Any other
        // package gets the default-apps settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context.getPackageName().equals(packageName)) {
                RoleManager roleManager = context.getSystemService(RoleManager.class);
                intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
            }
        } else {
            // Below Android 10, the package passed in is placed directly into the
            // change-default-dialer extra.
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
        }
        try {
            // A failed start, such as when no activity handles the intent, is only logged.
            activity.startActivityForResult(intent, REQUEST_CODE_DEFAULT_DIALER);
        } catch (Exception e) {
            Log.e(TAG, "setDefaultCall " + packageName + " : " + e);
        }
    }
}
