/*
 * Video player view built on RecycleVideoBase. It passes prepared and info events to an
 * onVideoListener before the base handling, and on completion sets up and starts playback again
 * from the data source's current url. In fullscreen mode, starting goes through
 * RecycleVideoCore.startFullscreenDirectly instead of the base start. The listener is called
 * without a null check, so setOnVideoListener has to run before playback reports any events.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvotia.module.callshowbase.recyclevideo.RecycleVideoBase;
import com.syvotia.module.callshowbase.recyclevideo.RecycleVideoCore;

public class RecycleVideoPlayer extends RecycleVideoBase {

    private Context context;

    public RelativeLayout rl_touch_help;

    public interface onVideoListener {
        void onPrepared();

        void onInfo(int what, int extra);
    }

    public RecycleVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public RecycleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * True in any of the preparing, prepared or playing states, so it also reports true while the
     * source is still loading.
     */
    public boolean isPlay() {
        return state == STATE_PLAYING || state == STATE_PREPARED || state == STATE_PREPARING;
    }

    private onVideoListener listener;

    public void setOnVideoListener(onVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
    }

    @Override
    public void startVideo() {
        if (screen == SCREEN_FULLSCREEN) {
            // Hands this class and the current data source to RecycleVideoCore, then puts this
            // view into the preparing state.
            RecycleVideoCore.startFullscreenDirectly(context, RecycleVideoPlayer.class,
                    recycleVideoDataSource);
            onStatePreparing();
        } else {
            super.startVideo();
        }
    }

    @Override
    public void onAutoCompletion() {
        // in fullscreen, play the next one without leaving fullscreen
        thumbImageView.setVisibility(View.GONE);
        if (screen == SCREEN_FULLSCREEN) {
            onStateAutoComplete();
            // Sets up again from the data source's current url and title while keeping the
            // fullscreen mode, so the startVideo call below restarts playback.
            setUp((String)recycleVideoDataSource.getCurrentUrl(), recycleVideoDataSource.title, SCREEN_FULLSCREEN);
        } else {
            super.onAutoCompletion();
            setUp((String)recycleVideoDataSource.getCurrentUrl(), recycleVideoDataSource.title, SCREEN_NORMAL);
        }
        startVideo();
    }

    @Override
    public void onInfo(int what, int extra) {
        listener.onInfo(what, extra);
        super.onInfo(what, extra);
    }

    @Override
    public void onPrepared() {
        listener.onPrepared();
        super.onPrepared();
    }

}
