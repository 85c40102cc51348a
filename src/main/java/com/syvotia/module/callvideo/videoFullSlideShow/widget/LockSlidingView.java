package com.syvotia.module.callvideo.videoFullSlideShow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Slide area of the call overlay: dragging upward moves the call button with the finger, and
 * releasing it past a third of the area's height (at least 60 dp) fires the listener. A shorter
 * slide springs back.
 */
public class LockSlidingView extends FrameLayout {

    public interface OnSlideListener {
        void onSlide();
    }

    private LottieAnimationView mCallView;
    private View mArrowView;
    private OnSlideListener mListener;
    private float mDownY;

    public LockSlidingView(Context context) {
        this(context, null);
    }

    public LockSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallView(LottieAnimationView callView) {
        mCallView = callView;
    }

    public void setArrowView(View arrowView) {
        mArrowView = arrowView;
    }

    public void setListener(OnSlideListener listener) {
        mListener = listener;
    }

    /**
     * Puts the button and the arrow back in place and shows them, ready for the next call.
     */
    public void setVisible() {
        setVisibility(VISIBLE);
        moveTo(0);
        if (mCallView != null) {
            mCallView.setVisibility(VISIBLE);
            mCallView.playAnimation();
        }
        if (mArrowView != null) {
            mArrowView.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(Math.min(0, event.getY() - mDownY));
                return true;
            case MotionEvent.ACTION_UP:
                float distance = mDownY - event.getY();
                moveTo(0);
                if (distance >= threshold() && mListener != null) {
                    mListener.onSlide();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveTo(0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float threshold() {
        return Math.max(getHeight() / 3f, 60 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(float translationY) {
        if (mCallView != null) {
            mCallView.setTranslationY(translationY);
        }
        if (mArrowView != null) {
            mArrowView.setAlpha(Math.max(0f, 1f + translationY / threshold()));
        }
    }
}
