package com.syvotia.module.callshowbase.recyclevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvotia.module.callshowbase.exoplayer.player.AbstractPlayer;
import com.syvotia.module.callshowbase.exoplayer.render.IRenderView;
import com.syvotia.module.callshowbase.exoplayer.render.TextureRenderView;

/**
 * Video player of a list page: shows a cover image until the video plays, and lets only one
 * video of the list play at a time (see RecycleVideoCore).
 */
public class RecycleVideoBase extends FrameLayout implements AbstractPlayer.PlayerEventListener {
    public static final int STATE_PREPARING = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_AUTO_COMPLETE = 3;
    public static final int STATE_PREPARED = 4;
    public static final int STATE_ERROR = 5;

    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public int state = STATE_NORMAL;
    public int screen = SCREEN_NORMAL;
    /** The cover shown while the video is not playing. */
    public ImageView thumbImageView;
    public RecycleVideoDataSource recycleVideoDataSource;

    private FrameLayout mTextureViewContainer;
    private ExoMediaPlayer mMediaPlayer;
    private TextureRenderView mRenderView;

    public RecycleVideoBase(Context context) {
        super(context);
        init(context);
    }

    public RecycleVideoBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, String title, int screen) {
        recycleVideoDataSource = new RecycleVideoDataSource(url, title);
        this.screen = screen;
        state = STATE_NORMAL;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    /** Stops whatever video plays and plays this one. */
    public void startVideo() {
        playVideo();
    }

    /** Plays the set-up url in this view, the other videos released first. */
    void playVideo() {
        RecycleVideoCore.releaseAllVideos();
        RecycleVideoCore.setCurrentVideo(this);
        mMediaPlayer = new ExoMediaPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        mMediaPlayer.initPlayer();

        mRenderView = new TextureRenderView(getContext());
        mRenderView.setScaleType(RecycleVideoCore.getVideoImageDisplayType() == 0
                ? IRenderView.SCALE_FIT_CENTER : IRenderView.SCALE_CENTER_CROP);
        mRenderView.attachToPlayer(mMediaPlayer);
        mTextureViewContainer.addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mMediaPlayer.setDataSource(String.valueOf(recycleVideoDataSource.getCurrentUrl()), null);
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.prepareAsync();
        mMediaPlayer.start();
        onStatePreparing();
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    /** Frees the player; the cover shows again. */
    void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mTextureViewContainer.removeView(mRenderView);
            mRenderView.release();
            mRenderView = null;
        }
        state = STATE_NORMAL;
        thumbImageView.setVisibility(View.VISIBLE);
    }

    void pause() {
        if (state == STATE_PLAYING) {
            mMediaPlayer.pause();
            state = STATE_PAUSE;
        }
    }

    void resume() {
        if (state == STATE_PAUSE) {
            mMediaPlayer.start();
            state = STATE_PLAYING;
        }
    }

    @Override
    public void onPrepared() {
        state = STATE_PREPARED;
        if (mMediaPlayer.isPlaying()) {
            state = STATE_PLAYING;
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == AbstractPlayer.MEDIA_INFO_RENDERING_START) {
            thumbImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mRenderView != null) {
            mRenderView.setVideoSize(width, height);
        }
    }

    @Override
    public void onCompletion() {
        onAutoCompletion();
    }

    /** The video played to its end: the player is freed and the cover shows. */
    public void onAutoCompletion() {
        release();
        onStateAutoComplete();
    }

    @Override
    public void onError() {
        release();
        state = STATE_ERROR;
    }
}
