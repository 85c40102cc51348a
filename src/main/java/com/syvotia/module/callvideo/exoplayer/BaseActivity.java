package com.syvotia.module.callvideo.exoplayer;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syvotia.module.callshowbase.exoplayer.player.VideoView;

/**
 * Base of the player screens: sets the layout of getLayoutResId(), then calls initView(). The
 * player a subclass puts in mVideoView is paused with the screen and released with it.
 */
public class BaseActivity<T extends VideoView> extends AppCompatActivity {

    protected T mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initView();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }
}
