/*
 * Stores and looks up, through a content provider in this app's own package, which video and
 * optional GIF belong to a phone number; the row keyed "unknown" serves as the default. Before
 * each keyed query, insert and single delete, handleNumber reduces the number to digits, so
 * readers and writers agree on the stored key; deleteSelectedVideos instead matches numbers
 * exactly as passed. Lookups read only the first matching row and return an empty string when
 * there is none. The *WithDefault and contact-name methods use that empty result to fall back to
 * the default row. setSelectVideo replaces a number's row by deleting before inserting.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoDBHelper {
    private static final String TAG = "VideoDBHelper";

    /**
     * Built once when the class initialises, from the application's package name, so
     * ApplicationUtil must already return the application the first time this class is touched.
     */
    private static final String AUTHORITY = "content://" + ApplicationUtil.getApplication().getPackageName() + ".CallVideoProvider";
    private static final Uri CALL_SHOW_VIDEO_URI = Uri.parse(AUTHORITY);
    public static final String CALL_SHOW_VIDEO_PATH = "video_path";
    public static final String CALL_SHOW_PHONE_NAME = "phone_name";
    public static final String CALL_SHOW_PHONE_NUMBER = "phone_number";
    public static final String CALL_SHOW_GIF_PATH = "gif_path";
    public static final String UNKNOWN_NUMBER = "unknown";

    private VideoDBHelper() {

    }

    /**
     * Holder class: the JVM creates sInstance on the first getInstance call, which gives one
     * lazily built instance without explicit locking.
     */
    static private class SingleTon {
        private static VideoDBHelper sInstance = new VideoDBHelper();
    }

    /**
     * 单例获取VideoDBHelper对象
     */
    public static VideoDBHelper getInstance() {
        return SingleTon.sInstance;
    }

    /**
     * 获取默认铃声
     */
    public String getSelectVideoDefault(Context mContext) {
        return queryVideo(mContext, UNKNOWN_NUMBER);
    }

    /**
     * 获取铃声，没有设置铃声的就回到使用默认铃声
     */
    public String getSelectVideoWithDefault(Context mContext, String number) {
        // An empty result covers both a missing row and a stored empty path, and either case
        // retries with the default key.
        String path = queryVideo(mContext, handleNumber(number));
        if (TextUtils.isEmpty(path)) {
            path = queryVideo(mContext, UNKNOWN_NUMBER);
        }
        return path;
    }

    /**
     * 查找铃声，联系人为空的 ‘unknown’也支持。
     */
    public String getSelectVideoSpecial(Context mContext, String number) {
        // No fallback here: returns "" when the number has no row of its own, and passing
        // "unknown" reads the default row directly because handleNumber leaves it unchanged.
        return queryVideo(mContext, handleNumber(number));
    }

    /**
     * 查询联系人名称
     */
    public String getSelectVideoForContactsName(Context mContext, String number) {
        // Reads phone_name instead of the video path, with the same fallback to the default row's
        // name.
        String num = queryVideoForContactsName(mContext, handleNumber(number));
        if (TextUtils.isEmpty(num)) {
            num = queryVideoForContactsName(mContext, UNKNOWN_NUMBER);
        }
        return num;
    }


    /**
     * 查询铃声路径
     */
    private String queryVideo(Context mContext, String number) {
        String path = "";
        ContentResolver cr = mContext.getContentResolver();
        // Every column is fetched, but only the first matching row is read, so any further rows
        // for the same number are ignored.
        Cursor c = cr.query(VideoDBHelper.CALL_SHOW_VIDEO_URI, null, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{number}, null);
        // The cursor is closed on both the found and the empty branch. A null cursor leaves the
        // initial empty string as the result.
        if (c != null && c.moveToFirst()) {
            path = c.getString(c.getColumnIndex(VideoDBHelper.CALL_SHOW_VIDEO_PATH));
            c.close();
        } else if (c != null) {
            c.close();
        }
        return path;
    }

    /**
     * 查询视频联系人姓名
     */
    private String queryVideoForContactsName(Context mContext, String number) {
        String path = "";
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(VideoDBHelper.CALL_SHOW_VIDEO_URI, null, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{number}, null);
        if (c != null && c.moveToFirst()) {
            path = c.getString(c.getColumnIndex(VideoDBHelper.CALL_SHOW_PHONE_NAME));
            c.close();
        } else if (c != null) {
            c.close();
        }
        return path;
    }

    /**
     * Strips every non-digit so stored keys are digits only, e.g. "+1 (555) 010-0199" becomes
     * "15550100199". Null, empty and "unknown" are returned untouched, so the default key
     * survives.
     */
    private String handleNumber(String number) {
        if (!TextUtils.isEmpty(number) && !UNKNOWN_NUMBER.equals(number)) {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(number);
            return m.replaceAll("").trim();
        }
        return number;

    }
    /**
     * 从数据库里面删除
     */
    public void deleteSelectVideo(Context mContext, String number) {
        if (TextUtils.isEmpty(number))
            return;
        ContentResolver cr1;
        // The default key is matched literally, while any other number is normalised first so it
        // matches the key setSelectVideo stored.
        if (number.equals(UNKNOWN_NUMBER)) {
            cr1 = mContext.getContentResolver();
            cr1.delete(VideoDBHelper.CALL_SHOW_VIDEO_URI, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{number});
        } else {
            cr1 = mContext.getContentResolver();
            cr1.delete(VideoDBHelper.CALL_SHOW_VIDEO_URI, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{handleNumber(number)});
        }
    }

    @WorkerThread
    public List<ContentValues> getCurrentUseVideoList(Context mContext) {
        List<ContentValues> currentUseVideoList = new ArrayList<>();
        Cursor c = null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            // A null selection returns every row, including the default "unknown" row.
            c = cr.query(VideoDBHelper.CALL_SHOW_VIDEO_URI, null, null, null, null);
            while (c != null && c.moveToNext()){
                ContentValues values = new ContentValues();
                String cpPath = c.getString(c.getColumnIndex(VideoDBHelper.CALL_SHOW_VIDEO_PATH));
                String cpName = c.getString(c.getColumnIndex(VideoDBHelper.CALL_SHOW_PHONE_NAME));
                String cpNumber = c.getString(c.getColumnIndex(VideoDBHelper.CALL_SHOW_PHONE_NUMBER));
                String cpGif  = c.getString(c.getColumnIndex(VideoDBHelper.CALL_SHOW_GIF_PATH));
                // Empty or null columns are left out of the ContentValues, so callers must check
                // for each key instead of expecting all four.
                if (!TextUtils.isEmpty(cpPath)) {
                    values.put(VideoDBHelper.CALL_SHOW_VIDEO_PATH,cpPath);
                }
                if (!TextUtils.isEmpty(cpName)) {
                    values.put(VideoDBHelper.CALL_SHOW_PHONE_NAME,cpName);
                }
                if (!TextUtils.isEmpty(cpNumber)) {
                    values.put(VideoDBHelper.CALL_SHOW_PHONE_NUMBER,cpNumber);
                }
                if (!TextUtils.isEmpty(cpGif)) {
                    values.put(VideoDBHelper.CALL_SHOW_GIF_PATH,cpGif);
                }
                currentUseVideoList.add(values);
            }
        } catch (Exception e) {
            SLog.e(TAG, e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        SLog.d(TAG, "getCurrentUseVideoList, " + currentUseVideoList);
        return currentUseVideoList;
    }

    /**
     * 设置铃声
     */
    public void setSelectVideo(Context mContext, String number, String name, String path, String gifPath) {
        // An empty number skips the delete, but the insert below still runs when a path is given.
        if (!TextUtils.isEmpty(number)) {
            ContentResolver cr;
            Uri url;
            if (number.equals(UNKNOWN_NUMBER)) {
                cr = mContext.getContentResolver();
                url = VideoDBHelper.CALL_SHOW_VIDEO_URI;
                cr.delete(url, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{number});
            } else {
                cr = mContext.getContentResolver();
                url = VideoDBHelper.CALL_SHOW_VIDEO_URI;
                cr.delete(url, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{handleNumber(number)});
            }
        }
        // An empty path turns the call into a clear: the old row is deleted and nothing replaces
        // it.
        if (!TextUtils.isEmpty(path)) {
            ContentValues values = new ContentValues();
            // Stores the normalised number, the same key that queryVideo and deleteSelectVideo
            // look up.
            values.put(VideoDBHelper.CALL_SHOW_PHONE_NUMBER, handleNumber(number));
            values.put(VideoDBHelper.CALL_SHOW_PHONE_NAME, name);
            values.put(VideoDBHelper.CALL_SHOW_VIDEO_PATH, path);
            values.put(VideoDBHelper.CALL_SHOW_GIF_PATH, gifPath);
            ContentResolver cr2 = mContext.getContentResolver();
            Uri uri = VideoDBHelper.CALL_SHOW_VIDEO_URI;
            cr2.insert(uri, values);
        }
    }

    @WorkerThread
    public void deleteSelectedVideos(Context mContext, List<String> phones) {

        if(phones == null || phones.size() == 0 || mContext == null){
            return;
        }
        // Numbers are matched exactly as given, without handleNumber, so they must already be in
        // stored form, such as values read back from getCurrentUseVideoList.
        for (String phone : phones) {
            if (!TextUtils.isEmpty(phone)) {
                ContentResolver cr1 = mContext.getContentResolver();
                cr1.delete(VideoDBHelper.CALL_SHOW_VIDEO_URI, VideoDBHelper.CALL_SHOW_PHONE_NUMBER + "=?", new String[]{phone});
            }
        }
    }
}
