// Stand-in for ExoPlayer 2's ProgressiveMediaSource, not served on Maven Central: a plain file or
// stream that SimpleExoPlayer hands to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource implements MediaSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem);
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return createMediaSource(MediaItem.fromUri(uri));
        }
    }

    private final MediaItem mediaItem;

    private ProgressiveMediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
