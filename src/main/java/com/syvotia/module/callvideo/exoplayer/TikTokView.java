/*
 * Overlay control for one feed item that shows the thumbnail until playback starts and turns short
 * taps into clicks. Each constructor inflates the controller layout into itself, finds the
 * thumbnail and reads the platform touch slop. The player sends play states through the
 * control-component callbacks, and the tap test compares the down and up points against that slop.
 */
package com.syvotia.module.callvideo.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.exoplayer.controller.ControlWrapper;
import com.syvotia.module.callshowbase.exoplayer.controller.IControlComponent;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.exoplayer.util.L;

public class TikTokView extends FrameLayout implements IControlComponent {

    private static final String TAG = "TikTokView";
    private ControlWrapper mControlWrapper;
    private ImageView thumb;
    private int mStartX;
    private int mStartY;
    public int mVolumeLength = 0;
    /**
     * Largest movement in pixels that still counts as a tap rather than a swipe, read from
     * ViewConfiguration.
     */
    private int mScaledTouchSlop;

    public TikTokView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.callvideo_layout_exoplayer_controller, this, true);
        initView();
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.callvideo_layout_exoplayer_controller, this, true);
        initView();
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.callvideo_layout_exoplayer_controller, this, true);
        initView();
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    protected void initView(){
        thumb = findViewById(R.id.iv_thumb);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The thumbnail is shown when idle and hidden when playing or paused. Error and prepared
        // states only log, so the thumbnail keeps its current visibility.
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                thumb.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                thumb.setVisibility(View.GONE);
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED " + hashCode());
                thumb.setVisibility(View.GONE);
                break;
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR " + hashCode());
                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED " + hashCode());
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取X坐标
                mStartX = (int) event.getX();
                //获取Y坐标
                mStartY = (int) event.getY();
                // Claiming the DOWN event is what makes this view receive the matching UP.
                return true;
            case MotionEvent.ACTION_UP:
                //获取X坐标
                int mEndX = (int) event.getX();
                //获取Y坐标
                int mEndY = (int) event.getY();
                // Both axes must move less than the slop. With a slop of 8, a press at (100,200)
                // released at (105,203) clicks, but one released at (100,215) does not, because
                // that is a swipe.
                if (Math.abs(mEndX - mStartX) < mScaledTouchSlop && Math.abs(mEndY - mStartY) < mScaledTouchSlop) {
                    performClick();
                }
                break;
        }
        // UP and every other action return false, so this view does not claim them.
        return false;
    }
}
