package com.syvotia.module.callshowbase.ring;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class SprdRingtoneInterface implements IRingtoneInterface {
    private static final String TAG = "SprdRingtoneInterface";
    private Context mContext;

    public SprdRingtoneInterface(Context context) {
        mContext = context;
    }

    @Override
    public Uri getRingtoneBySlot(int slotId) {
        Uri ringtoneUri = Uri.EMPTY;
        try {
            String ringtoneUriStr = "ringtone" + slotId;
            String systemSetting = Settings.System.getString(mContext.getContentResolver(), ringtoneUriStr);
            if (!TextUtils.isEmpty(systemSetting) && !systemSetting.startsWith("content://media")) {
                systemSetting = "content://media" + systemSetting;
            }
            ringtoneUri = Uri.parse(systemSetting == null ? "" : systemSetting);
            Log.d(TAG, "getRingtone uri path = " + ringtoneUri.getPath());
        } catch (Exception e) {
            Log.d(TAG, "getRingtone for STPlatform wrong" + e);
        }

        return ringtoneUri;
    }

    @Override
    public void setRingtoneBySlot(int slotId, Uri ringtone) {
        try {
            String ringtoneUriStr = "ringtone" + slotId;
            String ringPath = ringtone.getPath();
            if (!ringPath.startsWith("content://media")) {
                ringPath = "content://media" + ringPath;
            }
            setSystemSetting(mContext, ringtoneUriStr, ringPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean setSystemSetting(Context context, String tag, String uri) {
        // An empty key is refused up front; otherwise the result of putString is returned, and any
        // exception returns false.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }

        try {
            Log.d(TAG, "setSystemSetting key = " + tag + "uri path = " + uri);
            ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
            return Settings.System.putString(contentResolver, tag, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
