/*
 * Finds audio files in the external audio MediaStore by absolute path and applies them as
 * ringtones, either per contact through the contacts provider or for slots 0 and 1 through
 * RingLocalApiImpl. Both setters first ask getExternalMediaUri for an existing media row. When
 * there is none, they ask the media scanner to index the file and apply the ringtone from the scan
 * callback, so the change can land after the method has returned. Reading goes the other way: a
 * number is reduced to digits and matched against contact phone rows, with the row stored under
 * "unknown" as the fallback.
 */
package com.syvotia.module.callshowbase.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.syvotia.module.callshowbase.ring.RingLocalApiImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置各种铃声
 */
public class RingSettingsUtil {
    private static final String TAG = "RingSettingsUtil";

    /**
     * Returns true when the path is already a directory, otherwise the result of mkdirs(). That
     * result is false when creation fails or a plain file already occupies the path. A null
     * argument throws IllegalArgumentException instead of returning.
     */
    private static boolean checkOrMkdirs(File file) {
        if (file == null) {
            throw new IllegalArgumentException("checkOrMkdirs must NOT accept NULL file args");
        }
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        return file.mkdirs();
    }

    /**
     * 复制文件
     */
    public static boolean copySdcardFile(String fromFile, String toFile) {
        // Copies in 1024-byte chunks until read() reports end of stream with -1. Any exception,
        // such as a missing source or an unwritable target, is logged and leaves the result false;
        // the outcome is logged on both paths.
        boolean result = false;
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            result = true;
        } catch (Exception ex) {
            Log.e(TAG, "copySdcardFile Exception : " + ex);
            ex.printStackTrace();
        }
        Log.d(TAG, "copySdcardFile result = " + result + " fromFile = " + fromFile + " toFile = " + toFile);
        return result;
    }

    /**
     * Looks up the media row whose _data column equals the given absolute path and builds its
     * content uri from the row id; for example, id 42 gives EXTERNAL_CONTENT_URI with "/42"
     * appended. The sentinel -1 stays when the cursor is null or empty or reading fails, and the
     * method then returns null, which the setters below treat as not yet indexed.
     */
    public static Uri getExternalMediaUri(Context mContext, String externalAbsoluteUri) {
        int id = -1;
        final String[] mediaUrls = new String[]{
                MediaStore.Audio.Media._ID};

        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaUrls,
                "_data=? ", new String[]{externalAbsoluteUri}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // 媒体库中已有该文件，取其 id
                id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Audio.Media._ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (id == -1) {
            return null;
        }

        Uri uri = Uri.withAppendedPath(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
        return uri;
    }

    /**
     * Works the other way from getExternalMediaUri: it reads the DATA column of the given content
     * uri and returns the first row's file path. It returns null for a null or empty string, a
     * missing row or a read failure, and the finally block closes the cursor on every path.
     */
    public static String getRingPath(Context context, String uriString) {
        if (uriString == null || uriString.isEmpty()) {
            return null;
        }
        String ringPath = null;
        Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), new String[] {MediaStore.Audio.Media.DATA},
                null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst() ) {
                ringPath = cursor.getString(0);
                return ringPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ringPath;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ringPath;
    }

    /**
     * Names a callvideo subfolder of the shared public Ringtones directory and tries to create it,
     * returning the absolute path whether or not creation succeeded.
     */
    public static String getRingtoneDir() {
        File dir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES),
                "callvideo");
        checkOrMkdirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * App-specific ringtone folder under external files storage. Returns an empty string rather
     * than null when the context is null or getExternalFilesDir yields null, as it does when
     * external storage is unavailable.
     */
    public static String getRingtoneExternalFilesDir(Context context) {
        if (context != null) {
            File file = context.getExternalFilesDir("ringtone");
            if (file == null) {
                return "";
            }
            checkOrMkdirs(file);
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Looks up the ringtone for the normalized number. When that is null or empty, it repeats the
     * lookup with the literal "unknown", which handleNumber passes through untouched.
     */
    public static String getSelectRingtoneForContactsName(Context context, String phoneNumber) {
        phoneNumber = handleNumber(phoneNumber);

        String ringtone = queryRingtoneForContactsName(context, phoneNumber);
        if (TextUtils.isEmpty(ringtone)) {
            ringtone = queryRingtoneForContactsName(context, "unknown");
        }
        return ringtone;
    }

    /**
     * For example, "+86 138-0000" becomes "861380000". Null, empty and the literal "unknown" are
     * returned as given, and a digits-only result comes back unchanged on a second call.
     */
    private static String handleNumber(String phoneNumber) {
        String result = phoneNumber;
        if (!TextUtils.isEmpty(phoneNumber) && !"unknown".equals(phoneNumber)) {
            // 去除号码中所有非数字字符
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(phoneNumber);
            result = m.replaceAll("").trim();
        }
        return result;
    }

    /**
     * Inserts a new external audio row pointing at absolutePath, with name used as both title and
     * display name, and returns the uri from insert(), which may be null.
     */
    public static Uri insertMediaStore(Context mContext, String name, String absolutePath) {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        cv.put(MediaStore.MediaColumns.DATA, absolutePath);
        cv.put(MediaStore.MediaColumns.TITLE, name);
        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri uri = mContext.getContentResolver().insert(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        Log.d(TAG, "insertMediaStore insertUri=" + uri);
        return uri;
    }

    /**
     * Matches phone rows whose NUMBER equals the digits-only number exactly and reads
     * CUSTOM_RINGTONE from the first one. The result is "" when no row matches and null when that
     * contact has no custom ringtone.
     */
    public static String queryRingtoneForContactsName(Context context, String phoneNumber) {
        phoneNumber = handleNumber(phoneNumber);

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + "='" + phoneNumber + "'",
                null, null);
        String ringtone = "";
        if (cursor != null && cursor.moveToFirst()) {
            ringtone = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));
        }
        if (cursor != null) {
            cursor.close();
        }
        return ringtone;
    }

    /**
     * 设置联系人铃声
     */
    public static void setContactRing(final Context context, String mediaAbsolutePath,
                                      final HashMap<String, Boolean> phoneNumbers) {
        // Applies the ringtone only to numbers whose map value is true. A null context, path or
        // map just logs and does nothing.
        if (context != null && mediaAbsolutePath != null && phoneNumbers != null) {
            Uri exitUri = getExternalMediaUri(context, mediaAbsolutePath);
            Log.d(TAG, "setContactRing exitUri = " + exitUri + " localPath = " + mediaAbsolutePath);
            if (exitUri != null) {
                for (String key : phoneNumbers.keySet()) {
                    boolean ischecked = phoneNumbers.get(key);
                    if (ischecked) {
                        setContactsRing(context, key, exitUri);
                    }
                }
            } else {
                // The file has no media row yet, so scanFile indexes it asynchronously and hands
                // the new media uri to the callback. Contacts are updated only when that uri is
                // non-null, and the map is read at completion, so changes made to it before then
                // are seen.
                MediaScannerConnection.scanFile(context,
                        new String[]{mediaAbsolutePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e(TAG, "setContactRing path=" + path + " uri=" + uri);
                                if (uri == null) {
                                    return;
                                }
                                for (String key : phoneNumbers.keySet()) {
                                    boolean ischecked = phoneNumbers.get(key);
                                    if (ischecked) {
                                        setContactsRing(context, key, uri);
                                    }
                                }
                            }
                        });
            }
        } else {
            Log.d(TAG, "setContactRing null parameter");
        }
    }

    /**
     * Resolves the number through PhoneLookup's filter uri to a contact id and lookup key, then
     * turns the first match into a contact lookup uri and writes the ringtone uri string to it.
     * With no match, contacts stay unchanged; exceptions are only printed.
     */
    public static void setContactsRing(Context context, String phoneNumber,
                                       Uri uri) {
        if (context == null) {
            return;
        }

        Log.d(TAG, "setRing number=" + phoneNumber + " uri=" + uri);

        ContentResolver resolver = context.getContentResolver();
        Uri uri_lookup = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
        // 通过号码来查找联系人
        String[] projection = new String[]{ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.LOOKUP_KEY};
        Cursor cursor = resolver.query(uri_lookup, projection, null,
                null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                Uri ux = ContactsContract.Contacts.getLookupUri(
                        cursor.getLong(0), cursor.getString(1));
                if (ux != null) {
                    // A null uri writes null into CUSTOM_RINGTONE, clearing any previous value.
                    ContentValues cv = new ContentValues(1);
                    cv.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                            uri == null ? null : uri.toString());
                    context.getContentResolver().update(ux, cv, null, null);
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

    /**
     * 设置全局铃声
     */
    public static void setDefaultRing(final Context context, String localPath) {
        // Sets the same media uri for slot 0 and slot 1. As in setContactRing, a file without a
        // media row is scanned first and the uri from the callback is applied, with nothing
        // applied if the scan yields no uri.
        if (context != null && localPath != null) {
            Uri exitUri = getExternalMediaUri(context, localPath);
            Log.d(TAG, "setDefaultRing exitUri = " + exitUri);
            if (exitUri != null) {
                RingLocalApiImpl.getInstance(context).setRingtoneBySlot(0, exitUri);
                RingLocalApiImpl.getInstance(context).setRingtoneBySlot(1, exitUri);
            } else {
                MediaScannerConnection.scanFile(context,
                        new String[]{localPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e(TAG, "setDefaultRing path=" + path + " uri=" + uri);
                                if (uri != null) {
                                    RingLocalApiImpl.getInstance(context).setRingtoneBySlot(0, uri);
                                    RingLocalApiImpl.getInstance(context).setRingtoneBySlot(1, uri);
                                }
                            }
                        });
            }
        } else {
            Log.d(TAG, "setDefaultRing null parameter");
        }
    }
}
