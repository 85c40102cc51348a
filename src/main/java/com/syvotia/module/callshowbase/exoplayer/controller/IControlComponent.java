package com.syvotia.module.callshowbase.exoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

/**
 * A part of a video controller (progress bar, cover, ...). BaseVideoController hands it the
 * ControlWrapper and forwards every state change to it.
 */
public interface IControlComponent {

    void attach(ControlWrapper controlWrapper);

    /** The view to add into the controller; null for none. */
    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    /** Playback state, one of the VideoView.STATE_* values. */
    void onPlayStateChanged(int playState);

    /** Screen mode, one of the VideoView.PLAYER_* values. */
    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    void onLockStateChanged(boolean isLocked);
}
