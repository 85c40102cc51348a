package com.syvotia.module.callshowbase.exoplayer.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.syvotia.module.callshowbase.exoplayer.player.VideoView;

/**
 * What a control component may ask of the player and of its controller.
 */
public class ControlWrapper {
    private final VideoView mPlayerControl;
    private final BaseVideoController mController;

    public ControlWrapper(VideoView playerControl, BaseVideoController controller) {
        mPlayerControl = playerControl;
        mController = controller;
    }

    public long getDuration() {
        return mPlayerControl.getDuration();
    }

    public int getBufferedPercentage() {
        return mPlayerControl.getBufferedPercentage();
    }

    public void seekTo(long pos) {
        mPlayerControl.seekTo(pos);
    }

    /**
     * Enters full screen in landscape, or returns to the normal view in portrait.
     */
    public void toggleFullScreen(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mPlayerControl.isFullScreen()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mPlayerControl.stopFullScreen();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPlayerControl.startFullScreen();
        }
    }

    public boolean isShowing() {
        return mController.isShowing();
    }

    public void startProgress() {
        mController.startProgress();
    }

    public void stopProgress() {
        mController.stopProgress();
    }

    public void startFadeOut() {
        mController.startFadeOut();
    }

    public void stopFadeOut() {
        mController.stopFadeOut();
    }

    public boolean hasCutout() {
        return mController.hasCutout();
    }

    public int getCutoutHeight() {
        return mController.getCutoutHeight();
    }
}
