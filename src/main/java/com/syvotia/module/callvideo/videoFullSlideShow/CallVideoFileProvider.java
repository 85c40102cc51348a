/*
 * Subclass of the AndroidX FileProvider that adds no behaviour of its own: both the constructor
 * and onCreate simply defer to the parent.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import androidx.core.content.FileProvider;

public class CallVideoFileProvider extends FileProvider {

    public CallVideoFileProvider() {
        super();
    }

    private static final String TAG = "CallVideoFileProvider";

    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

}
