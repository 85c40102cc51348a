/*
 * Player controller for the feed that passes each play-state change on to its hosting context and
 * starts progress updates once playback begins. Only the one-argument constructor wires the
 * context as listener, and only when that context implements the nested callback interface.
 */
package com.syvotia.module.callvideo.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.exoplayer.controller.BaseVideoController;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;

public class TikTokController extends BaseVideoController {

    private static final String TAG = "TikTokController";
    /**
     * Stays null when the controller is built from XML attributes or when the context does not
     * implement the interface.
     */
    private onPlayStateChanged listener;

    public TikTokController(@NonNull Context context) {
        super(context);
        if (context instanceof onPlayStateChanged) {
            listener = (onPlayStateChanged) context;
        }
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // The base class handles the state first and the listener is told next, before progress
        // updates start for the playing state.
        if (null != listener) {
            listener.onPlayStateChanged(playState);
        }
        // 3 = playing
        if (playState == VideoView.STATE_PLAYING) {
            startProgress();
        }
        SLog.d(TAG, "onPlayStateChanged playState=" + playState);

    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        Log.e("linp", "onPlayerStateChanged playState=" + playerState);
    }

    /**
     * Callback that a hosting context implements to receive play states from this controller.
     */
    public interface onPlayStateChanged {
        void onPlayStateChanged(int playState);
    }

    @Override
    public boolean showNetWarning() {
        return false;
    }
}
