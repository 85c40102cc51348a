// Stand-in for ExoPlayer 2's DataSource, not served on Maven Central: android.media.MediaPlayer reads
// the data itself, so only the factory type remains.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
