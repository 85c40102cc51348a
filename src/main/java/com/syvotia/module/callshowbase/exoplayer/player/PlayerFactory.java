package com.syvotia.module.callshowbase.exoplayer.player;

import android.content.Context;

/**
 * Makes the engine of each playback (see VideoViewConfig.Builder.setPlayerFactory).
 */
public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
