// Stand-in for ExoPlayer 2's MediaSource, not served on Maven Central: a source names the item to play.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
