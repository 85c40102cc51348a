package com.syvotia.module.callshowbase.ring;

/**
 * Told by RingPlayer when losing audio focus paused the ring preview.
 */
public interface IRingPlayerInterface {
    void onAudioFocusChange();
}
