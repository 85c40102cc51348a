// Stand-in for ExoPlayer 2's DefaultDataSourceFactory, not served on Maven Central: reading local
// files and http(s) streams is left to android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
