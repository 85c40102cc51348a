package com.syvotia.module.callshowbase.exoplayer.render;

import android.view.View;

import com.syvotia.module.callshowbase.exoplayer.player.AbstractPlayer;

/**
 * The view a VideoView draws its video into.
 */
public interface IRenderView {
    /** Keeps the video's aspect ratio inside the view. */
    int SCALE_FIT_CENTER = 0;
    /** Fills the view, cutting off what sticks out. */
    int SCALE_CENTER_CROP = 1;

    /** Hands the view's surface to the player, now or once the surface exists. */
    void attachToPlayer(AbstractPlayer player);

    void setVideoSize(int videoWidth, int videoHeight);

    void setScaleType(int scaleType);

    View getView();

    void release();
}
