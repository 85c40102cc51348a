package com.syvotia.module.callshowbase.exoplayer.player;

import com.syvotia.module.callshowbase.exoplayer.util.L;

/**
 * Holds the global VideoViewConfig; a default one until the module init sets its own.
 */
public class VideoViewManager {
    private static VideoViewConfig sConfig;

    public static synchronized void setConfig(VideoViewConfig config) {
        sConfig = config;
        L.setDebug(config.mIsEnableLog);
    }

    public static synchronized VideoViewConfig getConfig() {
        if (sConfig == null) {
            setConfig(VideoViewConfig.newBuilder().build());
        }
        return sConfig;
    }
}
