package com.syvotia.module.callshowbase.ring;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

/**
 * Stock Android: one phone ringtone for every SIM slot.
 */
public class GoogleRingtoneInterface implements IRingtoneInterface {
    private static final String TAG = "GoogleRingtoneInterface";
    private final Context mContext;

    public GoogleRingtoneInterface(Context context) {
        mContext = context;
    }

    @Override
    public Uri getRingtoneBySlot(int slot) {
        return RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void setRingtoneBySlot(int slot, Uri ringtoneUri) {
        Log.i(TAG, "setRingtoneBySlot : slot = " + slot + " uri = " + ringtoneUri);
        RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
    }
}
