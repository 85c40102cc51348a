package com.syvotia.module.callshowbase.recyclevideo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvotia.module.callshowbase.exoplayer.util.PlayerUtils;

/**
 * Keeps track of the one RecycleVideoBase that plays, so a list plays one video at a time.
 */
public class RecycleVideoCore {
    private static final String TAG = "RecycleVideoCore";

    private static RecycleVideoBase sCurrentVideo;
    /** 0 fits the whole video in its view; any other value fills the view, cutting off edges. */
    private static int sVideoImageDisplayType = 0;

    public static void setVideoImageDisplayType(int type) {
        sVideoImageDisplayType = type;
    }

    static int getVideoImageDisplayType() {
        return sVideoImageDisplayType;
    }

    static void setCurrentVideo(RecycleVideoBase video) {
        sCurrentVideo = video;
    }

    /** Stops the playing video; a full-screen one leaves the window. */
    public static void releaseAllVideos() {
        RecycleVideoBase video = sCurrentVideo;
        sCurrentVideo = null;
        if (video == null) {
            return;
        }
        video.release();
        if (video.screen == RecycleVideoBase.SCREEN_FULLSCREEN && video.getParent() instanceof ViewGroup) {
            ((ViewGroup) video.getParent()).removeView(video);
        }
    }

    public static void goOnPlayOnPause() {
        if (sCurrentVideo != null) {
            sCurrentVideo.pause();
        }
    }

    public static void goOnPlayOnResume() {
        if (sCurrentVideo != null) {
            sCurrentVideo.resume();
        }
    }

    /**
     * Plays the source in a new player of that class laid over the whole activity window.
     */
    public static void startFullscreenDirectly(Context context, Class<? extends RecycleVideoBase> playerClass,
                                               RecycleVideoDataSource dataSource) {
        Activity activity = PlayerUtils.scanForActivity(context);
        if (activity == null) {
            return;
        }
        try {
            RecycleVideoBase video = playerClass.getConstructor(Context.class).newInstance(context);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(video,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            video.setUp(String.valueOf(dataSource.getCurrentUrl()), dataSource.title, RecycleVideoBase.SCREEN_FULLSCREEN);
            video.playVideo();
        } catch (Exception e) {
            Log.e(TAG, "startFullscreenDirectly : " + e);
        }
    }
}
