// Stand-in for ExoPlayer 2's SimpleExoPlayer, not served on Maven Central: the called members, handing
// playback on to android.media.MediaPlayer (renderer 0 is video, renderer 1 is audio).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class SimpleExoPlayer implements Player {

    private static final String TAG = "SimpleExoPlayer";
    private static final int RENDERER_INDEX_VIDEO = 0;
    private static final int RENDERER_INDEX_AUDIO = 1;

    public static final class Builder {
        private final Context context;
        private DefaultTrackSelector trackSelector;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, trackSelector != null ? trackSelector : new DefaultTrackSelector(context));
        }
    }

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaSource mediaSource;
    private Surface surface;
    private float volume = 1f;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean playWhenReady;
    private boolean prepared;
    private long pendingSeekMs;

    private SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.trackSelector = trackSelector;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeekMs > 0) {
                mp.seekTo((int) pendingSeekMs);
            }
            pendingSeekMs = 0;
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "playback error what=" + what + " extra=" + extra);
            prepared = false;
            return true;
        });
    }

    public int getRendererCount() {
        return 2;
    }

    public int getRendererType(int index) {
        return index == RENDERER_INDEX_VIDEO ? C.TRACK_TYPE_VIDEO : C.TRACK_TYPE_AUDIO;
    }

    public void setVolume(float audioVolume) {
        volume = audioVolume;
        applyVolume();
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        mediaPlayer.setSurface(surface);
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void prepare(MediaSource mediaSource) {
        setMediaSource(mediaSource);
        prepare();
    }

    /**
     * Loads the media source asynchronously; playback starts once prepared if playWhenReady is set.
     */
    public void prepare() {
        if (mediaSource == null) {
            return;
        }
        prepared = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(context, mediaSource.getMediaItem().playbackProperties.uri);
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + mediaSource.getMediaItem().playbackProperties.uri, e);
            return;
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        applyVolume();
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    @Override
    public void stop() {
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
    }

    @Override
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    /**
     * A disabled audio renderer plays silent, whatever the volume.
     */
    private void applyVolume() {
        float v = trackSelector.getParameters().getRendererDisabled(RENDERER_INDEX_AUDIO) ? 0f : volume;
        mediaPlayer.setVolume(v, v);
    }
}
