/*
 * Manages ringtones for the default ring slots and for individual contacts. Each ring file path is
 * built under RingFileUtil's ringtone directory from the RingBean's title, id and the audio URL's
 * suffix. If MediaStore already indexes that path, its URI is used directly; otherwise the source
 * file is copied there and scanned, and the ring is applied in the scan callback. The default ring
 * is kept both as a "path#title" preference string and as a RingDBHelper row keyed by a fixed
 * escaped name with an empty phone. Contact rings are written to the contacts provider's
 * CUSTOM_RINGTONE and mirrored in RingDBHelper, and getContactsRingInfo reads both back for
 * display.
 */
package com.syvotia.module.callring.ring;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.ring.RingBean;
import com.syvotia.module.callshowbase.ring.RingLocalApiImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RingSettingsHelper {

    private static final String TAG = "RingSettingsHelper";
    private static final String SP_CALL_RING_INFO = "call_ring_info";
    private static final String DEFAULT_RING_INFO = "default_ring_info";

    private static void saveDefaultRing(Context context, RingBean ringBean, String newRingPath) {
        // Path and title are joined by '#' even though either may contain '#', so the reader has
        // to use findTitleSeparator rather than a plain split.
        String ringInfo = newRingPath + "#" + ringBean.getTitle();
        PreferenceUtil.getSharedPreference(context, SP_CALL_RING_INFO).edit()
                .putString(DEFAULT_RING_INFO, ringInfo).apply();
        // The fixed escaped name plus empty phone is the key that buildDefaultRingInfo,
        // deleteDefaultRing and setContactsRing also use, so all four must stay in step.
        RingDBHelper.put(context, "\u9ed8\u8ba4\u8054\u7cfb\u4eba", "", newRingPath, ringBean.getTitle(), ringBean.getImgurl());
    }

    private static ContactsRingInfo buildDefaultRingInfo(Context context) {
        String ringInfo = PreferenceUtil.getSharedPreference(context, SP_CALL_RING_INFO).getString(DEFAULT_RING_INFO, null);
        // Null means nothing was ever saved, and empty is what deleteDefaultRing writes; both mean
        // no default ring.
        if (ringInfo == null || ringInfo.isEmpty()) {
            return null;
        }
        try {
            // If the string has no '#', sep is -1 and substring(0, -1) throws, and the catch turns
            // that into a null result.
            int sep = findTitleSeparator(ringInfo);
            ContactsRingInfo defaultContacts = new ContactsRingInfo();
            defaultContacts.setName("\u9ed8\u8ba4\u8054\u7cfb\u4eba");
            defaultContacts.setPhoneNum("");
            defaultContacts.setRingUrl(ringInfo.substring(0, sep));
            defaultContacts.setRingName(ringInfo.substring(sep + 1));
            // The image URL is not part of the preference string, so it is looked up in
            // RingDBHelper under the same name, empty phone and path that saveDefaultRing wrote.
            defaultContacts.setRingImgurl(RingDBHelper.getRingImgUrl(context, defaultContacts.getName(), defaultContacts.getPhoneNum(), defaultContacts.getRingUrl()));
            return defaultContacts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the '#' between path and title: the first one whose following title begins the file
     * name of the preceding path. Falls back to the first '#', or -1 when there is none.
     */
    private static int findTitleSeparator(String ringInfo) {
        // Example: title "A#B", id 7, path "/d/A#B7.mp3" are stored as "/d/A#B7.mp3#A#B". At the
        // first '#', the name "A" does not start with "B7.mp3#A#B". At the second, the name
        // "A#B7.mp3" starts with "A#B", so that '#' is the separator.
        int k = ringInfo.indexOf('#');
        while (k >= 0) {
            String path = ringInfo.substring(0, k);
            // With no separator, lastIndexOf gives -1, so +1 takes the whole path as the name.
            String name = path.substring(path.lastIndexOf(File.separator) + 1);
            if (name.startsWith(ringInfo.substring(k + 1))) {
                return k;
            }
            k = ringInfo.indexOf('#', k + 1);
        }
        return ringInfo.indexOf('#');
    }

    private static void deleteDefaultRing(Context context) {
        PreferenceUtil.getSharedPreference(context, SP_CALL_RING_INFO).edit()
                .putString(DEFAULT_RING_INFO, "").apply();
        RingDBHelper.remove(context, "\u9ed8\u8ba4\u8054\u7cfb\u4eba", "");
    }

    /**
     * The default-ring entry, when present, is always first. Each contact follows only if its
     * ringtone resolves to a media path containing "garvora" or "callvideo". An exception stops
     * the loop but still returns what was collected so far.
     */
    public static List<ContactsRingInfo> getContactsRingInfo(Context context) {
        List<ContactsRingInfo> list = new ArrayList<>();
        ContactsRingInfo defaultContacts = buildDefaultRingInfo(context);
        if (defaultContacts != null) {
            list.add(defaultContacts);
        }
        // Rows are phone rows, so a contact with several numbers can produce one entry per number.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE},
                null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactsRingInfo contactsBean = new ContactsRingInfo();
                    contactsBean.setName(cursor.getString(0));
                    contactsBean.setPhoneNum(cursor.getString(1));
                    String ringInfo = cursor.getString(2);
                    // Null when the row has no custom ringtone or the media row cannot be read;
                    // the ring URL then stays null and the filter below drops the row.
                    String[] names = getRingPathAndName(context, ringInfo);
                    if (names != null && names.length == 2) {
                        contactsBean.setRingUrl(names[0]);
                        contactsBean.setRingName(names[1]);
                    }
                    if (contactsBean.getRingUrl() != null
                            && (contactsBean.getRingUrl().contains("garvora")
                            || contactsBean.getRingUrl().contains("callvideo"))) {
                        contactsBean.setRingImgurl(RingDBHelper.getRingImgUrl(context, contactsBean.getName(), contactsBean.getPhoneNum(), contactsBean.getRingUrl()));
                        list.add(contactsBean);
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
        return list;
    }

    /**
     * Resolves a ringtone content URI to {DATA path, TITLE} from its first row. Returns null for
     * null or empty input, for no row, or when reading throws.
     */
    public static String[] getRingPathAndName(Context context, String uri) {
        Cursor cursor = null;
        if (uri == null || uri.isEmpty()) {
            return null;
        }
        cursor = context.getContentResolver().query(
                Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE},
                null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String[] res = new String[2];
                res[0] = cursor.getString(0);
                res[1] = cursor.getString(1);
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds the external audio row whose DATA equals path exactly and appends its _ID to the
     * collection URI, so id 42 gives EXTERNAL_CONTENT_URI plus "/42". -1 marks not found and
     * yields null.
     */
    public static Uri getExternalMediaUri(Context context, String path) {
        int id = -1;
        Cursor c = null;
        c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{path}, null);
        try {
            if (c != null && c.moveToFirst()) {
                id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (id == -1) {
            return null;
        } else {
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
    }

    /**
     * Applies the ring to slots 0 and 1 through RingLocalApiImpl and then records it as the
     * default.
     */
    public static void setDefaultRing(final Context context, final RingBean ringBean, final String sdcardPath) {
        if (context == null || ringBean == null || sdcardPath == null) {
            Log.d(TAG, "setDefaultRing null parameter");
            return;
        }
        String realUrl = ringBean.getAudiourl();
        String fileName = ringBean.getTitle() + ringBean.getId();
        String ringPath = RingFileUtil.getRingtoneDir();
        // The audio URL must contain a '.', and the suffix keeps the dot. For example, title
        // "Rain", id 5 and a URL ending "rain.mp3" give "<ringtone dir>/Rain5.mp3".
        String suffix = realUrl.substring(realUrl.lastIndexOf("."));
        final String newRingPath = ringPath + File.separator + fileName + suffix;
        Uri uri = getExternalMediaUri(context, newRingPath);
        Log.d(TAG, "setDefaultRing exitUri = " + uri);
        // An already indexed copy is reused, so choosing the same ring again skips copying and
        // scanning.
        if (uri != null) {
            RingLocalApiImpl.getInstance(context).setRingtoneBySlot(0, uri);
            RingLocalApiImpl.getInstance(context).setRingtoneBySlot(1, uri);
            saveDefaultRing(context, ringBean, newRingPath);
        } else {
            // When the copy fails nothing changes. Otherwise the ring is applied only later, from
            // the scanner's callback, after this method has returned.
            if (RingFileUtil.copySdcardFile(sdcardPath, newRingPath)) {
                MediaScannerConnection.scanFile(context, new String[]{newRingPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                     @Override
                     public void onScanCompleted(String path, Uri uri) {
                        Log.e(TAG, "setDefaultRing path=" + path + " uri=" + uri);
                        // A null URI means the scanner did not index the file, so the slots and
                        // the stored default are left as they were.
                        if (uri != null) {
                            RingLocalApiImpl.getInstance(context).setRingtoneBySlot(0, uri);
                            RingLocalApiImpl.getInstance(context).setRingtoneBySlot(1, uri);
                            saveDefaultRing(context, ringBean, newRingPath);
                        }
                    }
                 });
            }
        }
    }

    /**
     * contactsMap keys are "phone_name", as built by RingContactAdapter, and only entries whose
     * value is true are applied.
     */
    public static void setContactRing(final Context context, final RingBean ringBean, final String sdcardPath, final HashMap<String, Boolean> contactsMap) {
        if (context == null || ringBean == null || sdcardPath == null || contactsMap == null) {
            Log.d(TAG, "setContactRing null parameter");
            return;
        }
        String realUrl = ringBean.getAudiourl();
        String fileName = ringBean.getTitle() + ringBean.getId();
        String ringPath = RingFileUtil.getRingtoneDir();
        String suffix = realUrl.substring(realUrl.lastIndexOf("."));
        final String newRingPath = ringPath + File.separator + fileName + suffix;
        Uri uri = getExternalMediaUri(context, newRingPath);
        Log.d(TAG, "setContactRing exitUri = " + uri);
        if (uri != null) {
            Iterator<String> it = contactsMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (contactsMap.get(key)) {
                    // The split is at the first '_', so the name may contain '_' but the phone may
                    // not; for example, "555_A_B" gives phone "555" and name "A_B".
                    String phone = key.substring(0, key.indexOf("_"));
                    String contact = key.substring(key.indexOf("_") + 1);
                    setContactsRing(context, phone, contact, uri);
                    // Mirrors the assignment in RingDBHelper so getContactsRingInfo can show the
                    // title and image.
                    RingDBHelper.put(context, contact, phone, newRingPath, ringBean.getTitle(), ringBean.getImgurl());
                }
            }
        } else {
            if (RingFileUtil.copySdcardFile(sdcardPath, newRingPath)) {
                MediaScannerConnection.scanFile(context, new String[]{newRingPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e(TAG, "setContactRing path=" + path + " uri=" + uri);
                        if (uri == null) {
                            return;
                        }
                        // The map is read when the scan finishes, not when this method was called.
                        Iterator<String> it = contactsMap.keySet().iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (contactsMap.get(key)) {
                                String phone = key.substring(0, key.indexOf("_"));
                                String contact = key.substring(key.indexOf("_") + 1);
                                setContactsRing(context, phone, contact, uri);
                                RingDBHelper.put(context, contact, phone, newRingPath, ringBean.getTitle(), ringBean.getImgurl());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * A non-null uri sets the contact's ring; a null uri clears it and its RingDBHelper record.
     */
    public static void setContactsRing(Context context, String number, String contactName, Uri uri) {
        if (context == null || number == null || contactName == null) {
            return;
        }
        Log.d(TAG, "setRing number=" + number + " name=" + contactName + " uri=" + uri);
        // An empty number with the fixed escaped name is the default entry, which has no contact
        // row, so only the stored default info is removed and the slots are not touched.
        if (number.isEmpty()
                && "\u9ed8\u8ba4\u8054\u7cfb\u4eba".equals(contactName) && uri == null) {
            deleteDefaultRing(context);
            return;
        }
        if (uri == null) {
            RingDBHelper.remove(context, contactName, number);
        }
        // PhoneLookup matches by number, which can return several contacts.
        Uri baseUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, number);
        String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.PhoneLookup.DISPLAY_NAME};

        Cursor cursor = null;
        cursor = context.getContentResolver().query(baseUri, projection, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only rows whose display name equals contactName exactly are updated, keeping
                    // apart different contacts that share a number.
                    if (!contactName.equals(cursor.getString(2))) {
                        continue;
                    }
                    Uri lookupUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0), cursor.getString(1));
                    if (lookupUri == null) {
                        continue;
                    }
                    ContentValues values = new ContentValues(1);
                    // Writing null clears CUSTOM_RINGTONE, so the contact falls back to the system
                    // ring.
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri == null ? null : uri.toString());
                    context.getContentResolver().update(lookupUri, values, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
