// Stand-in for ExoPlayer 2's Player interface, not served on Maven Central: the members the app and
// the other stand-ins use. SimpleExoPlayer implements it on android.media.MediaPlayer.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(int repeatMode);

    void seekTo(long positionMs);

    long getCurrentPosition();

    void stop();

    void release();
}
