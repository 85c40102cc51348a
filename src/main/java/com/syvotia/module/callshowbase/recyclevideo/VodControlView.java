/*
 * A hidden-by-default bottom strip for a video player that shows a thin progress bar while a video
 * plays. The player calls attach first to hand over its ControlWrapper, then drives the view
 * through onPlayStateChanged, onPlayerStateChanged and setProgress. The seek-bar callbacks share
 * the mIsDragging flag with setProgress, so periodic updates don't overwrite a drag in progress.
 * Progress and buffered values are both kept on a 0–1000 scale.
 */
package com.syvotia.module.callshowbase.recyclevideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.exoplayer.controller.ControlWrapper;
import com.syvotia.module.callshowbase.exoplayer.controller.IControlComponent;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.exoplayer.util.PlayerUtils;

/**
 * 点播底部控制栏
 */
public class VodControlView extends FrameLayout implements IControlComponent, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "VodControlView";
    protected ControlWrapper mControlWrapper;
    private ProgressBar mBottomProgress;
    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch; while true, setProgress drops
     * every update.
     */
    private boolean mIsDragging;
    /**
     * Read only when playback enters STATE_PLAYING, so changing it through showBottomProgress
     * takes effect at the next switch to playing.
     */
    private boolean mIsShowBottomProgress = true;

    /**
     * Each constructor starts the view hidden, inflates getLayoutId into this view and caches the
     * bottom bar; because getLayoutId runs inside the constructor, a subclass override runs before
     * that subclass's own fields are initialized.
     */
    public VodControlView(@NonNull Context context) {
        super(context);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mBottomProgress = (ProgressBar) findViewById(R.id.bottom_progress);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mBottomProgress = (ProgressBar) findViewById(R.id.bottom_progress);
    }

    public VodControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mBottomProgress = (ProgressBar) findViewById(R.id.bottom_progress);
    }

    private void toggleFullScreen() {
        // mControlWrapper is null until attach has run, so this needs attach first.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        mControlWrapper.toggleFullScreen(activity);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    /**
     * 获取该组件的视图
     *
     * @return 该组件的View
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    /**
     * 播放状态发生变化
     *
     * @param playState 播放状态
     */
    @Override
    public void onPlayStateChanged(int playState) {
        SLog.d(TAG, "onPlayStateChanged=" + playState);
        // Idle and completed also zero both progress values so the next video starts from an empty
        // bar; states not listed here leave visibility unchanged.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(View.GONE);
                mBottomProgress.setProgress(0);
                mBottomProgress.setSecondaryProgress(0);
                break;
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_START_ABORT:
                setVisibility(View.GONE);
                break;
            case VideoView.STATE_PLAYING:
                if (mIsShowBottomProgress) {
                    mControlWrapper.isShowing();
                    mBottomProgress.setVisibility(View.VISIBLE);
                }
                // Showing the view and starting the wrapper's progress updates happen on every
                // switch to playing, whatever mIsShowBottomProgress says.
                setVisibility(View.VISIBLE);
                mControlWrapper.startProgress();
                break;
        }
    }

    /**
     * 播放器模式发生变化，可能需要做一些界面变化
     *
     * @param playerState 播放器的模式
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        SLog.d(TAG, "onPlayerStateChanged=" + playerState);
        //注意：在全面屏或者刘海屏手机运行，更改了显示区域，需要适配
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Padding is left untouched when no Activity can be found or the screen has no cutout.
        if (activity == null || !mControlWrapper.hasCutout()) return;
        int requestedOrientation = activity.getRequestedOrientation();
        int cutoutHeight = mControlWrapper.getCutoutHeight();
        // Landscape pads the left side by the cutout height and reverse landscape the right, so
        // the bar clears the notch; other orientation values keep the current padding.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
            mBottomProgress.setPadding(0, 0, 0, 0);
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
            mBottomProgress.setPadding(cutoutHeight, 0, 0, 0);
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {//横屏 反向
            mBottomProgress.setPadding(0, 0, cutoutHeight, 0);
        }
    }

    /**
     * 播放进度发生变化
     */
    @Override
    public void setProgress(int duration, int position) {
        if (mIsDragging) {
            return;
        }
        // With a duration of zero or less the position is skipped, but buffered progress is still
        // updated below.
        if (duration > 0) {
            // Position is scaled to per mille, e.g. duration 200000 and position 50000 give pos
            // 250 and percent 25.
            int pos = (int) (1.0 * position / duration * 1000);
            int percent = (int) (position * 100 / duration);
            // Above 95 percent the bar is filled to its max and the method returns, so the
            // buffered value is not refreshed on that call.
            if (percent > 95) {
                mBottomProgress.setProgress(mBottomProgress.getMax());
                return;
            } else {
                mBottomProgress.setProgress(pos);
            }
        }
        int percent = mControlWrapper.getBufferedPercentage();
        // Buffered percent is scaled by 10 to the same 0–1000 range, e.g. 40 becomes 400; 95 or
        // more fills the bar.
        if (percent >= 95) { //解决缓冲进度不能100%问题
            mBottomProgress.setSecondaryProgress(mBottomProgress.getMax());
        } else {
            mBottomProgress.setSecondaryProgress(percent * 10);
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Unlocking is passed on as becoming visible and locking as becoming hidden, with no
        // animation.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping progress updates and fade-out while dragging keeps the bar and controls still
        // under the finger.
        mIsDragging = true;
        mControlWrapper.stopProgress();
        mControlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mControlWrapper.getDuration();
        // The bar's value is read as per mille of the duration, e.g. duration 60000 and progress
        // 250 seek to 15000; long math keeps the product from overflowing int.
        long newPosition = (duration * seekBar.getProgress()) / 1000L;
        mControlWrapper.seekTo((int) newPosition);
        mIsDragging = false;
        // Updates restart only after the seek and after mIsDragging is cleared, so the first new
        // update is not dropped.
        mControlWrapper.startProgress();
        mControlWrapper.startFadeOut();
    }

    /**
     * 布局文件，想在子类中自定义，重写该方法，传入自己的布局文件即可
     */
    protected int getLayoutId() {
        // A replacement layout must contain a ProgressBar with the id bottom_progress, since each
        // constructor casts the result of that lookup.
        return R.layout.callshowbase_layout_vod_control_view;
    }

    public void showBottomProgress(boolean isShow) {
        mIsShowBottomProgress = isShow;
    }
}
