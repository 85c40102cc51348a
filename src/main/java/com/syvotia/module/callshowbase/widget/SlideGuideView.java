/*
 * Overlay that shows a Lottie slide guide from its layout and treats a tap anywhere on it as
 * dismissal. onClick clears the animation view's animation and notifies the GuideViewCallback. The
 * view neither hides nor detaches itself, so that is left to whoever handles onGuideViewRemoved.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;

public class SlideGuideView extends RelativeLayout implements View.OnClickListener {

    private LottieAnimationView mLottieAnimationView;
    private GuideViewCallback mCallback;

    public SlideGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.callshowbase_slide_guide_layout, this, true);
        // root is this view, since inflate with attachToRoot true returns the parent.
        root.setOnClickListener(this);
        mLottieAnimationView = (LottieAnimationView) root.findViewById(R.id.slide_guide_view);
    }

    @Override
    public void onClick(View view) {
        mLottieAnimationView.clearAnimation();
        if (mCallback != null) {
            mCallback.onGuideViewRemoved();
        }
    }

    public void setCallback(GuideViewCallback callback) {
        mCallback = callback;
    }

    public interface GuideViewCallback {
        void onGuideViewRemoved();
    }
}
