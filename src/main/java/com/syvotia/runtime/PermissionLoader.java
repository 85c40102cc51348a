/*
 * Turns Android permission names into display items for a permission explanation screen. A static
 * table maps each supported permission to a group label, and related permissions such as read and
 * write storage share one label. createPermissionItem builds an item with an icon, a title and a
 * description for one label. getPermissionItems goes from permission names to labels and drops
 * duplicates, while getPermissionItemsFromKey starts from labels directly and lets the caller
 * supply the descriptions. isSupported answers whether a permission appears in the table.
 */
package com.syvotia.runtime;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syvotia.base.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PermissionLoader {
    /**
     * Each label is both a value in PERMISSION_LABELS and a case in createPermissionItem. A label
     * added to the table without a matching case would make createPermissionItem return null for
     * it.
     */
    private static final String KEY_LABEL_STORAGE = "STORAGE";
    private static final String KEY_LABEL_LOCATION = "LOCATION";
    private static final String KEY_LABEL_PHONE_STATE = "PHONE_STATE";
    private static final String KEY_LABEL_CALENDER = "CALENDER";
    private static final String KEY_LABEL_CALL = "CALL";
    private static final String KEY_LABEL_CALL_LOG = "CALL_LOG";
    private static final String KEY_LABEL_CONTACTS = "CONTACTS";
    private static final String KEY_LABEL_CAMERA = "CAMERA";
    private static final String KEY_LABEL_SENSOR = "SENSOR";
    private static final String KEY_LABEL_MEDIA = "MEDIA";
    private static final String KEY_LABEL_MESSAGE = "MESSAGE";
    private static final String KEY_LABEL_AUDIO = "AUDIO";
    private static final String KEY_LABEL_OVERLAY = "OVERLAY";
    /**
     * The label's string value is "W_SETTINGS", which differs from the constant's name; callers of
     * getPermissionItemsFromKey must pass that string value as the key.
     */
    private static final String KEY_LABEL_WRITE_SETTINGS = "W_SETTINGS";
    private static final String KEY_LABEL_NOTIFICATION_SERVICE = "NOTIFICATION";
    /**
     * Maps a permission name to its group label. It is filled once by the static block and only
     * read afterwards, and several keys share one value.
     */
    private static final HashMap<String, String> PERMISSION_LABELS = new HashMap<>();

    static {
        // STORAGE
        PERMISSION_LABELS.put(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                KEY_LABEL_STORAGE);
        // Both storage permissions map to the same label, so a request that contains both of them
        // produces a single storage item.
        PERMISSION_LABELS.put(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                KEY_LABEL_STORAGE);

        // LOCATION
        PERMISSION_LABELS.put(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                KEY_LABEL_LOCATION);
        PERMISSION_LABELS.put(
                Manifest.permission.ACCESS_FINE_LOCATION,
                KEY_LABEL_LOCATION);

        // READ_PHONE_STATE
        PERMISSION_LABELS.put(
                Manifest.permission.READ_PHONE_STATE,
                KEY_LABEL_PHONE_STATE);

        // CALENDER
        PERMISSION_LABELS.put(
                Manifest.permission.READ_CALENDAR,
                KEY_LABEL_CALENDER);
        PERMISSION_LABELS.put(
                Manifest.permission.WRITE_CALENDAR,
                KEY_LABEL_CALENDER);

        // CALL
        PERMISSION_LABELS.put(
                Manifest.permission.CALL_PHONE,
                KEY_LABEL_CALL);
        // ANSWER_PHONE_CALLS is mapped only on API 26 and above, so on older devices isSupported
        // returns false for it and getPermissionItems skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PERMISSION_LABELS.put(
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    KEY_LABEL_CALL);
        }

        // CALL_LOG
        PERMISSION_LABELS.put(
                Manifest.permission.READ_CALL_LOG,
                KEY_LABEL_CALL_LOG);
        PERMISSION_LABELS.put(
                Manifest.permission.WRITE_CALL_LOG,
                KEY_LABEL_CALL_LOG);

        // CONTACTS
        PERMISSION_LABELS.put(
                Manifest.permission.READ_CONTACTS,
                KEY_LABEL_CONTACTS);
        PERMISSION_LABELS.put(
                Manifest.permission.WRITE_CONTACTS,
                KEY_LABEL_CONTACTS);

        // CAMERA
        PERMISSION_LABELS.put(
                Manifest.permission.CAMERA,
                KEY_LABEL_CAMERA);

        // SENSOR
        PERMISSION_LABELS.put(
                Manifest.permission.BODY_SENSORS,
                KEY_LABEL_SENSOR);

        // Media Location
        PERMISSION_LABELS.put(
                Manifest.permission.ACCESS_MEDIA_LOCATION,
                KEY_LABEL_MEDIA);

        // Message
        PERMISSION_LABELS.put(
                Manifest.permission.READ_SMS,
                KEY_LABEL_MESSAGE);
        // READ_SMS, SEND_SMS, RECEIVE_SMS, RECEIVE_WAP_PUSH and RECEIVE_MMS all share the MESSAGE
        // label, so they collapse into one item.
        PERMISSION_LABELS.put(
                Manifest.permission.SEND_SMS,
                KEY_LABEL_MESSAGE);
        PERMISSION_LABELS.put(
                Manifest.permission.RECEIVE_SMS,
                KEY_LABEL_MESSAGE);
        PERMISSION_LABELS.put(
                Manifest.permission.RECEIVE_WAP_PUSH,
                KEY_LABEL_MESSAGE);
        PERMISSION_LABELS.put(
                Manifest.permission.RECEIVE_MMS,
                KEY_LABEL_MESSAGE);

        //Audio
        PERMISSION_LABELS.put(
                Manifest.permission.RECORD_AUDIO,
                KEY_LABEL_AUDIO);

        // Application Overlay
        PERMISSION_LABELS.put(
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                KEY_LABEL_OVERLAY);

        // Write Settings
        PERMISSION_LABELS.put(
                Manifest.permission.WRITE_SETTINGS,
                KEY_LABEL_WRITE_SETTINGS);

        // Notification Guide
        PERMISSION_LABELS.put(
                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",KEY_LABEL_NOTIFICATION_SERVICE);
    }

    /**
     * Returns null for any key that is not one of the label constants, and callers decide whether
     * to keep it. The icon and title are stored as resource ids, while the description is resolved
     * to a string here, which is why a context is needed. A non-empty desc replaces that default
     * description after the switch.
     */
    private static PermissionItem createPermissionItem(Context context, String key, String desc) {
        PermissionItem item = null;
        // The key must be non-null, because a switch on a String throws NullPointerException when
        // the value is null.
        switch (key) {
            case KEY_LABEL_STORAGE: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_sdcard);
                item.setTitle(R.string.base_permission_sdcard);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_sdcard_desc));
            }
            break;
            case KEY_LABEL_LOCATION: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_location);
                item.setTitle(R.string.base_permission_location);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_location_desc));
            }
            break;
            case KEY_LABEL_PHONE_STATE: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_phone_state);
                item.setTitle(R.string.base_permission_phone_state);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_phone_state_desc));
            }
            break;
            case KEY_LABEL_CALENDER: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_calender);
                item.setTitle(R.string.base_permission_calender);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_calender_desc));
            }
            break;
            case KEY_LABEL_CALL: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_call);
                item.setTitle(R.string.base_permission_call);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_call_desc));
            }
            break;
            case KEY_LABEL_CALL_LOG: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_call_log);
                item.setTitle(R.string.base_permission_call_log);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_call_log_desc));
            }
            break;
            case KEY_LABEL_CONTACTS: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_contacts);
                item.setTitle(R.string.base_permission_contacts);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_contacts_desc));
            }
            break;
            case KEY_LABEL_CAMERA: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_camera);
                item.setTitle(R.string.base_permission_camera);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_camera_desc));
            }
            break;
            case KEY_LABEL_SENSOR: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_sensor);
                item.setTitle(R.string.base_permission_sensor);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_sensor_desc));
            }
            break;
            case KEY_LABEL_MEDIA: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_media);
                item.setTitle(R.string.base_permission_media);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_media_desc));
            }
            break;
            case KEY_LABEL_MESSAGE: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_message);
                item.setTitle(R.string.base_permission_message);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_message_desc));
            }
            break;
            case KEY_LABEL_AUDIO: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_audio);
                item.setTitle(R.string.base_permission_audio);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_audio_desc));
            }
            break;
            case KEY_LABEL_OVERLAY: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_overlay);
                item.setTitle(R.string.base_permission_application_overlay);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_application_overlay_desc));
            }
            break;
            case KEY_LABEL_WRITE_SETTINGS: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_write_setting);
                item.setTitle(R.string.base_permission_write_settings);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_write_settings_desc));
            }
            break;
            case KEY_LABEL_NOTIFICATION_SERVICE: {
                item = new PermissionItem();
                item.setIcon(R.drawable.base_permission_notification);
                item.setTitle(R.string.base_permission_notification);
                item.setDesc(context.getResources()
                        .getString(R.string.base_permission_notification_desc));
            }
            break;
        }

        // The default description is replaced only when desc has text, so null or "" keeps the
        // resource string. getPermissionItems always passes null and therefore always shows the
        // defaults.
        if (item != null && !TextUtils.isEmpty(desc)) {
            item.setDesc(desc);
        }
        return item;
    }

    /**
     * Permission names that are not in the table are skipped silently, and the list passed in must
     * be non-null. Labels keep the order in which they first appear. For example,
     * READ_EXTERNAL_STORAGE, CAMERA, WRITE_EXTERNAL_STORAGE and an unknown name give the keys
     * STORAGE then CAMERA, which yields two items in that order.
     */
    public static ArrayList<PermissionItem> getPermissionItems(Context context, ArrayList<String> permissions) {
        ArrayList<PermissionItem> items = new ArrayList<PermissionItem>();

        ArrayList<String> keys = new ArrayList<String>();
        for (String permission : permissions) {
            String label = PERMISSION_LABELS.get(permission);
            if (label == null) {
                continue;
            }

            // A list is used instead of a set so that first-seen order is kept. The linear
            // contains check runs over at most fifteen distinct labels.
            if (!keys.contains(label)) {
                keys.add(label);
            }
        }

        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            // Every label value in the table has a matching case, so the item created here is
            // never null; the null desc keeps each default description.
            PermissionItem item = createPermissionItem(context, key, null);
            items.add(item);
        }

        return items;
    }

    /**
     * Builds items for the given label keys, using each mapped value as a custom description.
     */
    public static ArrayList<PermissionItem> getPermissionItemsFromKey(
            Context context, HashMap<String, String> permissionData) {
        ArrayList<PermissionItem> items = new ArrayList<PermissionItem>();

        // Item order follows HashMap iteration, not the order in which the caller inserted keys.
        // Keys must be label strings such as "STORAGE". Permission names match no case, so the
        // null check drops them.
        for (String key : permissionData.keySet()) {
            String data = permissionData.get(key);
            PermissionItem item = createPermissionItem(context, key, data);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * True only for names present in the table, which for ANSWER_PHONE_CALLS depends on the API
     * level. A supported permission always produces an item in getPermissionItems.
     */
    public static boolean isSupported(String permission) {
        return PERMISSION_LABELS.containsKey(permission);
    }

}
