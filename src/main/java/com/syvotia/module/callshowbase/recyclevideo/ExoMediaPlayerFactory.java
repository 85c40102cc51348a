package com.syvotia.module.callshowbase.recyclevideo;

import android.content.Context;

import com.syvotia.module.callshowbase.exoplayer.player.PlayerFactory;

/**
 * Player factory that gives every VideoView an ExoMediaPlayer.
 */
public class ExoMediaPlayerFactory extends PlayerFactory<ExoMediaPlayer> {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public ExoMediaPlayer createPlayer(Context context) {
        return new ExoMediaPlayer(context);
    }
}
