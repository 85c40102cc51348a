package com.syvotia.module.callshowbase.exoplayer.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.exoplayer.player.VideoViewManager;
import com.syvotia.module.callshowbase.exoplayer.util.PlayerUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Controller laid over a VideoView. It passes the player's state changes to its control
 * components, shows them while playing (hiding them after a timeout) and refreshes their
 * progress.
 */
public abstract class BaseVideoController extends FrameLayout {
    private static final int FADE_OUT_TIMEOUT = 4000;

    protected ControlWrapper mControlWrapper;
    private VideoView mPlayer;
    /** Each component with whether it is private (its view lives outside the controller). */
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();
    private boolean mShowing;
    private boolean mIsStartProgress;
    private boolean mHasCutout;
    private int mCutoutHeight;

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /** The controller's own layout, or 0 for none. */
    protected abstract int getLayoutId();

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        mControlWrapper = new ControlWrapper(player, this);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    /**
     * A private component only gets the states; its view stays where it is. The private ones are
     * dropped when the player goes idle.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        View view = component.getView();
        if (view != null && !isPrivate) {
            addView(view, 0);
        }
    }

    /** Called by the VideoView on every playback state change. */
    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    /** Called by the VideoView when it enters or leaves full screen. */
    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                setShowing(false);
                stopProgress();
                removeAllPrivateComponents();
                break;
            case VideoView.STATE_PLAYING:
                setShowing(true);
                startFadeOut();
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_ERROR:
                setShowing(false);
                stopProgress();
                break;
        }
    }

    protected void onPlayerStateChanged(int playerState) {
    }

    /**
     * Whether starting should stop at a warning: on a mobile network that the config does not
     * allow to play on.
     */
    public boolean showNetWarning() {
        return PlayerUtils.getNetworkType(getContext()) == PlayerUtils.NETWORK_MOBILE
                && !VideoViewManager.getConfig().mPlayOnMobileNetwork;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void startFadeOut() {
        stopFadeOut();
        postDelayed(mFadeOut, FADE_OUT_TIMEOUT);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public void startProgress() {
        if (mIsStartProgress || mPlayer == null) {
            return;
        }
        mIsStartProgress = true;
        post(mShowProgress);
    }

    public void stopProgress() {
        if (!mIsStartProgress) {
            return;
        }
        removeCallbacks(mShowProgress);
        mIsStartProgress = false;
    }

    public boolean hasCutout() {
        return mHasCutout;
    }

    public int getCutoutHeight() {
        return mCutoutHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            mHasCutout = cutout != null;
            mCutoutHeight = cutout != null ? cutout.getSafeInsetTop() : 0;
        }
    }

    private void setShowing(boolean showing) {
        if (mShowing == showing) {
            return;
        }
        mShowing = showing;
        if (!showing) {
            stopFadeOut();
        }
        for (IControlComponent component : mControlComponents.keySet()) {
            component.onVisibilityChanged(showing, null);
        }
    }

    private void removeAllPrivateComponents() {
        Iterator<Map.Entry<IControlComponent, Boolean>> it = mControlComponents.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue()) {
                it.remove();
            }
        }
    }

    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            setShowing(false);
        }
    };

    /** Hands the position to the components every second while playing. */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int duration = (int) mPlayer.getDuration();
            int position = (int) mPlayer.getCurrentPosition();
            for (IControlComponent component : mControlComponents.keySet()) {
                component.setProgress(duration, position);
            }
            if (mPlayer.isPlaying()) {
                postDelayed(this, 1000);
            } else {
                mIsStartProgress = false;
            }
        }
    };
}
