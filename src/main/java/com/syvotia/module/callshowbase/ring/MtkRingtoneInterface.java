/*
 * Maps a SIM slot to a subscription id through SubscriptionManager, then reads or writes that
 * subscription's ringtone through the audio profile system service, with every platform call made
 * through ReflectUtil. Both methods follow the same order: resolve the id, look up the service
 * name, fetch the service, read the active profile key, then call getRingtoneUri or setRingtoneUri
 * with that key, the constant 1 and the id.
 */
package com.syvotia.module.callshowbase.ring;

import android.content.Context;
import android.net.Uri;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.syvotia.module.callshowbase.util.ReflectUtil;

public class MtkRingtoneInterface implements IRingtoneInterface {
    private static final String TAG = "MtkRingtoneInterface";

    private Context mContext;

    public MtkRingtoneInterface(Context context) {
        this.mContext = context;
    }

    @Override
    public Uri getRingtoneBySlot(int slot) {
        Uri uri = null;
        int id;
        // Both branches pass the same slot to getSubIdUsingPhoneId. Only the trailing ReflectUtil
        // argument (0 or 1) and the log text differ, so any slot other than 0 takes the second
        // branch.
        if (slot == 0) {
            id = (int) ReflectUtil.invokeStatic(SubscriptionManager.class, "getSubIdUsingPhoneId",
                    new Class[]{int.class}, new Object[]{slot}, 0);
            Log.d(TAG, "getRingtoneUri for MTKPlatform isCardExist = 0");
        } else {
            id = (int) ReflectUtil.invokeStatic(SubscriptionManager.class, "getSubIdUsingPhoneId",
                    new Class[]{int.class}, new Object[]{slot}, 1);
            Log.d(TAG, "getRingtoneUri for MTKPlatform isCardExist = 1");
        }
        Log.d(TAG, "getRingtoneUri for MTKPlatform subId = " + id);

        String serviceType = (String) ReflectUtil.getStaticFieldValue(
                Context.class, "AUDIO_PROFILE_SERVICE", "audioprofile");
        Object object = mContext.getSystemService(serviceType);
        // The profile key read here limits both the lookup below and the write in
        // setRingtoneBySlot to whichever profile is active when the call is made.
        String name = (String) ReflectUtil.invoke(object, "getActiveProfileKey", null, null);
        uri = (Uri) ReflectUtil.invoke(object, "getRingtoneUri", new Class[]{String.class, int.class, long.class},
                new Object[]{name, 1, id});
        // When no URI comes back, logging is skipped and null is still returned.
        if (uri != null) {
            Log.d(TAG, "getRingtoneUri for MTKPlatform Uri = " + uri.toString());
        }
        return uri;
    }

    @Override
    public void setRingtoneBySlot(int slot, Uri uri) {
        int id;
        if (slot == 0) {
            id = (int) ReflectUtil.invokeStatic(SubscriptionManager.class, "getSubIdUsingPhoneId",
                    new Class[]{int.class}, new Object[]{slot}, 0);
            Log.d(TAG, "setRingtone for MTKPlatform isCardExist = 0");
        } else {
            id = (int) ReflectUtil.invokeStatic(SubscriptionManager.class, "getSubIdUsingPhoneId",
                    new Class[]{int.class}, new Object[]{slot}, 1);
            Log.d(TAG, "setRingtone for MTKPlatform isCardExist = 1");
        }
        Log.d(TAG, "setRingtone for MTKPlatform subId = " + id);

        String serviceType = (String) ReflectUtil.getStaticFieldValue(
                Context.class, "AUDIO_PROFILE_SERVICE", "audioprofile");
        Object object = mContext.getSystemService(serviceType);
        String name = (String) ReflectUtil.invoke(object, "getActiveProfileKey", null, null);
        // The result of setRingtoneUri is not read, and this method returns nothing either way.
        ReflectUtil.invoke(object, "setRingtoneUri", new Class[]{String.class, int.class, long.class, Uri.class},
                new Object[]{name, 1, id, uri});
        Log.d(TAG, "setRingtone for MTKPlatform Uri = " + uri);
    }
}
