package com.syvotia.module.callshowbase.exoplayer.player;

import android.view.Surface;

import java.util.Map;

/**
 * The playback engine a VideoView drives. The configured PlayerFactory makes one per playback.
 */
public abstract class AbstractPlayer {
    /** Info code of the first rendered video frame (same value as MediaPlayer's). */
    public static final int MEDIA_INFO_RENDERING_START = 3;

    protected PlayerEventListener mPlayerEventListener;

    public abstract void initPlayer();

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void setSurface(Surface surface);

    public abstract void prepareAsync();

    /** Plays at once when prepared, otherwise as soon as preparation ends. */
    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setLooping(boolean isLooping);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    public interface PlayerEventListener {
        void onError();

        void onCompletion();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }
}
