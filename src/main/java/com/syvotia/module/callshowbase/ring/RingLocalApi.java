/*
 * Declares get and set pairs for per-slot ringtones and SMS rings, plus the system notification
 * and a selected ring URI. Defaults come back as String, and only setSMSRingBySlot returns a
 * boolean.
 */
package com.syvotia.module.callshowbase.ring;

import android.net.Uri;

public interface RingLocalApi {

    Uri getRingtoneBySlot(int slot);

    void setRingtoneBySlot(int slot, Uri ringUri);

    String getDefaultRingtoneBySlot(int slot);

    Uri getSMSRingBySlot(int slot);

    boolean setSMSRingBySlot(int slot, Uri ringUri);

    String getDefaultSMSRingBySlot(int slot);

    Uri getSystemNotification();

    void setSystemNotification(Uri notificationUri);

    String getDefaultNotification();

    Uri getSelectRingUri();

    void setSelectRingUri(Uri ringUri);
}
