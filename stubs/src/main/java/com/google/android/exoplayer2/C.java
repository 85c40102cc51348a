// Stand-in for ExoPlayer 2's C (constants), not served on Maven Central: only the constants the app uses.
package com.google.android.exoplayer2;

public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;

    private C() {
    }
}
