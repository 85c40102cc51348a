/*
 * Chooses one platform-specific IRingtoneInterface when constructed and forwards each per-slot
 * ringtone read and write to it. The choice stays fixed for the life of the object.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callshowbase.util.PlatformUtil;

public class RingtoneFacade implements IRingtoneInterface {
    private static final String TAG = "RingtoneFacade";

    private Context mContext;

    private IRingtoneInterface mRingtoneInterface;

    public RingtoneFacade(Context context) {
        mContext = context;
        Log.d(TAG, "RingtoneFacade PlatformUtil.isLEPlatform()=" + PlatformUtil.isLEPlatform() + ";RingtoneUtil.notSupportSIM2(context))=" +RingtoneUtil.notSupportSIM2(context) +";PlatformUtil.isAfterAndroidP()=" +PlatformUtil.isAfterAndroidP());
        // The first match wins. After P it is GoogleRingtoneInterface. On M with an LE platform it
        // is GoogleRingtoneInterface when SIM2 is unsupported, otherwise Sprd, then Mtk, then
        // GoogleRingtoneInterface. Any other case gets QikuRingtoneInterface when isFriendSystem
        // holds, otherwise GoogleRingtoneInterface. Example: an M LE device that supports SIM2 on
        // an Mtk platform gets MtkRingtoneInterface.
        mRingtoneInterface = PlatformUtil.isAfterAndroidP() ? new GoogleRingtoneInterface(mContext) :
                PlatformUtil.isAndroidM() && PlatformUtil.isLEPlatform() ?
                        RingtoneUtil.notSupportSIM2(context) ? new GoogleRingtoneInterface(mContext)
                                : PlatformUtil.isSprdPlatform() ?
                                new SprdRingtoneInterface(mContext)
                                : PlatformUtil.isMtkPlatform() ?
                                new MtkRingtoneInterface(mContext)
                                : new GoogleRingtoneInterface(mContext)
                        : CommonInstants.isFriendSystem() ?
                        new QikuRingtoneInterface(mContext) : new GoogleRingtoneInterface(mContext);
    }


    @Override
    public Uri getRingtoneBySlot(int slot) {
        return mRingtoneInterface.getRingtoneBySlot(slot);
    }

    @Override
    public void setRingtoneBySlot(int slot, Uri ringtoneUri) {
        mRingtoneInterface.setRingtoneBySlot(slot, ringtoneUri);
    }
}
