/*
 * Reads and writes a per-slot ringtone by calling RingtoneManager's getActualRingtoneUriBySubId
 * and setActualRingtoneUriBySubId reflectively by class name, keeping only the Context given at
 * construction.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syvotia.module.callshowbase.util.ReflectUtil;

public class QikuRingtoneInterface implements IRingtoneInterface {
    private static final String TAG = "QikuRingtoneInterface";
    private Context mContext;

    public QikuRingtoneInterface(Context context) {
        this.mContext = context;
    }

    @Override
    public Uri getRingtoneBySlot(int slot) {
        Log.i(TAG, "getRingtoneBySlot : slot = " + slot);
        // The slot number is passed unchanged as the int argument. No slot-to-subscription lookup
        // happens here, unlike in MtkRingtoneInterface.
        return (Uri) ReflectUtil.invokeStatic("android.media.RingtoneManager", "getActualRingtoneUriBySubId",
                new Class[]{Context.class, int.class}, new Object[]{mContext, slot});
    }

    @Override
    public void setRingtoneBySlot(int slot, Uri uri) {
        Log.i(TAG, "setRingtoneBySlot : slot = " + slot + " uri = " + uri);
        ReflectUtil.invokeStatic("android.media.RingtoneManager", "setActualRingtoneUriBySubId",
                new Class[]{Context.class, int.class, Uri.class}, new Object[]{mContext, slot, uri});
    }
}
