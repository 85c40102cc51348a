/*
 * Looks up ringtone files in the MediaStore audio tables and turns them into content URIs, maps a
 * ringtone URI back to a file path, and trims file names. It also decides whether a second SIM
 * slot can get its own ringtone, using platform checks, a property read over a binder call, the
 * phone count and whether a SIM-choice activity resolves. resetRingtoneAsDefault ties these
 * together: it resolves each slot's default ringtone path to an internal URI and writes it back
 * through RingLocalApiImpl.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.syvotia.module.callshowbase.util.PlatformUtil;

public class RingtoneUtil {

    /**
     * Transaction code sent with every getPropertyFromRemote call.
     */
    private static final int TRANSACT_CODE_GET_R_PROPERTY = 0x301;

    private static final String TAG = "RingtoneUtil";

    //根据路径获取内置铃声的uri
    public static Uri getInternalMediaUri(Context context, String path) {
        // An id of 0 means the MediaStore query found no row or failed, and the retry below is
        // triggered by it.
        int id = getInternalMediaCursorId(context, path);
        //查询不到时，Android P之后去掉路径中的"/system"前缀再查一次
        if (id <= 0 && PlatformUtil.isAfterAndroidP()) {
            if (path.contains("/system")) {
                // Keeps only the text after the first "/system", so "/system/media/audio/a.ogg" is
                // queried again as "/media/audio/a.ogg".
                path = path.split("/system")[1];
            }
            id = getInternalMediaCursorId(context, path);
        }
        Log.e(TAG, "getInternalMediaUri id=" + id + ";path=" + path);
        // If both lookups miss, the URI still gets built, ending in "/0", rather than null.
        return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + id);
    }

    /**
     * 获取内置铃声的cursorId
     */
    private static int getInternalMediaCursorId(Context context, String path) {
        // Matches the DATA column exactly against the path and takes the _ID of the first row
        // only, returning 0 when there is no cursor, no row or an exception.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
        int toneId = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    toneId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    Log.e(TAG, "getInternalMediaUri id=" + toneId + ";path=" + path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return toneId;
    }

    /**
     * 去掉文件扩展名
     *
     * @param filename 文件名或文件路径
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            // Uses the last dot in the whole string, so "ring/alarm.mp3" becomes "ring/alarm"; a
            // name with no dot, or a null or empty one, comes back unchanged.
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * Same exact-path lookup as the internal case, but on the external audio table and with no
     * retry; a miss still yields a URI ending in "/0".
     */
    public static Uri getExternalMediaUri(Context context, String path) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.MediaColumns.DATA + "=? ", new String[]{path}, null);
        int toneId = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    toneId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + toneId);
    }

    //获取铃声uri对应的文件路径
    public static String getRingPath(Uri defaultUri, Context context) {
        // Returns "" for a null URI and also whenever the lookup fails, so callers only ever check
        // for an empty result.
        if (defaultUri == null) {
            return "";
        }
        String path = "";
        if ("file".equals(defaultUri.getScheme())) {
            path = defaultUri.getEncodedPath();
            if (path != null) {
                Log.i(TAG, "uri = " + defaultUri + " path = " + path);
                path = Uri.decode(path);
            }
        } else {
            // Any other scheme is queried for its data column, and the first row's value is used;
            // try-with-resources closes the cursor even when getColumnIndexOrThrow throws.
            String[] proj = {MediaStore.Images.Media.DATA};
            try (Cursor actualimagecursor = context.getContentResolver().query(defaultUri, proj, null, null, null)) {
                if (actualimagecursor != null) {
                    if (actualimagecursor.moveToFirst()) {
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        path = actualimagecursor.getString(actual_image_column_index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "path = " + path);
        return path;
    }

    //去掉酷影命名文件的前缀
    public static String getKuYingFileName(String fileName) {
        if ((fileName != null) && (fileName.length() > 0)) {
            String perfix = "zhuti_kuying_";
            int dot;
            if (fileName.startsWith(perfix)) {
                // Looks for the next underscore after the prefix: "zhuti_kuying_12_song.mp3" finds
                // it at index 15 and returns "song.mp3". Names without the prefix, without that
                // underscore, or ending in it come back unchanged.
                dot = fileName.indexOf('_', perfix.length());
                if ((dot > -1) && (dot + 1 < (fileName.length()))) {
                    return fileName.substring(dot + 1);
                }
            }
        }
        return fileName;
    }

    /**
     * 通过文件名称查询ringtone的uri
     *
     * @param name    文件名称
     */
    public static Uri getExternalMediaUriFromName(Context context, String name) {
        // Matches on DISPLAY_NAME instead of the path, and unlike getExternalMediaUri returns null
        // when no row is found, so callers must check for null.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[]{name}, null);
        int toneId = 0;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    toneId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (toneId != 0) {
            return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + toneId);
        }
        return null;
    }

    public static String getPropertyFromRemote(String servicesName, String key) {
        Log.d(TAG, "uitechnoService getProperty from remote component = " + servicesName + " key = " + key);
        // The request parcel holds the component name and then the key, in that order; the reply
        // is read as one string.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(servicesName);
        data.writeString(key);
        try {
            getUitechnoService().transact(TRANSACT_CODE_GET_R_PROPERTY, data, reply, 0);
        } catch (Exception e) {
            e.printStackTrace();
            data.recycle();
            reply.recycle();
            return "";
        }
        String value = reply.readString();
        data.recycle();
        reply.recycle();
        return value;
    }

    /**
     * 获取uitechnoService系统服务
     */
    private static IBinder getUitechnoService() {
        // Looks up the binder by name through the hidden ServiceManager API.
        IBinder binder = ServiceManager.getService("uitechnoService");
        return binder;
    }

    /**
     * 判断是否不支持为第二张SIM卡设置铃声
     *
     * @return 不支持返回true
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean notSupportSIM2(final Context context) {
        // Checks are tried in order: the M plus LE platform case asks the property-based check,
        // then a single-SIM device is always unsupported, and otherwise support depends on the
        // SIM-choice activity being present.
        if (PlatformUtil.isAndroidM() && PlatformUtil.isLEPlatform()) {
            boolean supportDualRingtone = androidMSupportDualRingtone();
            //支持双卡铃声则返回false
            return !supportDualRingtone;
        } else if (isSingleCard(context)) {
            //单卡设备
            return true;
        } else return !isOSTelecomExist(context); //没有OS选卡界面时按单卡处理

    }

    /**
     * Android M版本，判断铃声是否支持双卡
     */
    private static boolean androidMSupportDualRingtone() {
        boolean androidMSupportDualRingtone;
        String cpuType = getPropertyFromRemote("systemUI", "networkType");
        // An empty or failed remote read falls back to "CG", which does not start with "S", so the
        // last branch below treats it as dual-ring capable.
        if (TextUtils.isEmpty(cpuType)) {
            cpuType = "CG";
        }
        Log.d(TAG, "mNetworkType = " + cpuType);
        // The branches are checked in order: LE plus LEPLUS without Sprd or MTK never supports it;
        // LE plus LEPLUS on MTK needs the system property to equal "1"; Sprd asks TelephonyManager
        // about multi-SIM; only what remains uses the networkType value.
        if (PlatformUtil.isLEPlatform() && PlatformUtil.isLEPLUSPlatform() && !PlatformUtil.isSprdPlatform() && !PlatformUtil.isMtkPlatform()) {
            androidMSupportDualRingtone = false;
        } else if (PlatformUtil.isLEPlatform() && PlatformUtil.isLEPLUSPlatform() && PlatformUtil.isMtkPlatform()) {
            androidMSupportDualRingtone = "1".equals(SystemProperties.get("ro.mtk_multisim_ringtone"));
        } else if (PlatformUtil.isSprdPlatform()) {
            androidMSupportDualRingtone = TelephonyManager.getDefault().isMultiSimEnabled();
        } else {
            //其余情况根据networkType属性判断
            androidMSupportDualRingtone = !cpuType.startsWith("S");
        }
        return androidMSupportDualRingtone;
    }

    /**
     * 判断OS的选卡界面是否存在
     */
    private static boolean isOSTelecomExist(Context context) {
        Intent intent = new Intent();
        String os_activity_name;
        // The activity class name depends on the Android version, but the package is always
        // com.android.server.telecom; the check only asks whether the intent resolves and never
        // starts it.
        if (PlatformUtil.isAfterAndroidM()) {
            os_activity_name = "com.dalrira.telecom.components.UserSelectSubsription";
        } else {
            os_activity_name = "com.dalrira.phone.control.UserSelectSubsription";
        }

        intent.setClassName("com.android.server.telecom", os_activity_name);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.i(TAG, "this activity is not exist");
            return false;
        }
        return true;
    }

    /**
     * 根据TelephonyManager的phoneCount判断是否为单卡设备
     *
     * @return 单卡返回true，多卡返回false
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean isSingleCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager the device counts as multi-SIM, so notSupportSIM2 moves on to
        // the activity check.
        if (tm != null) {
           return tm.getPhoneCount() == 1;
        }
        return false;
    }

    /**
     * 重置为默认铃声
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void resetRingtoneAsDefault(final Context context) {
        // Both defaults are resolved before anything is written; a path that MediaStore cannot
        // find yields a URI ending in "/0", which is still set.
        Uri defaultRingUri = RingtoneUtil.getInternalMediaUri(context, RingLocalApiImpl.getInstance(context).getDefaultRingtoneBySlot(0));
        Uri defaultRingUri2 = RingtoneUtil.getInternalMediaUri(context, RingLocalApiImpl.getInstance(context).getDefaultRingtoneBySlot(1));
        RingLocalApiImpl.getInstance(context).setRingtoneBySlot(0, defaultRingUri);
        // Slot 1 is only written when the device supports a separate second-SIM ringtone;
        // otherwise only slot 0 changes.
        if (!RingtoneUtil.notSupportSIM2(context)) {
            RingLocalApiImpl.getInstance(context).setRingtoneBySlot(1, defaultRingUri2);
        }
    }
}
