package com.syvotia.module.callshowbase.ring;

import android.net.Uri;

/**
 * Reads and sets the incoming-call ringtone of one SIM slot (0 or 1).
 */
public interface IRingtoneInterface {

    Uri getRingtoneBySlot(int slot);

    void setRingtoneBySlot(int slot, Uri ringtoneUri);
}
