/*
 * A styled exit-confirmation dialog whose two buttons only pass taps to a listener supplied by the
 * caller and never close the dialog themselves, so the caller decides whether to dismiss it or
 * finish. An optional ad view can be placed into a container, and the link layout is shown or
 * hidden together with it.
 */
package com.syvotia.module.callshowbase.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.syvotia.module.callshow.R;

public class ExitDialog extends Dialog {
    private final OnClickListener mListener;
    private FrameLayout mAdContainer;
    private View mLinkLayout;

    public ExitDialog(@NonNull Context context, OnClickListener listener) {
        super(context, R.style.callshowbase_exit_dialog);
        // The content must be set before the findViewById calls below, because they look up views
        // in this layout.
        setContentView(R.layout.callshowbase_exit_dialog);
        mListener = listener;

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; then a tap does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onExitClicked();
                }
            }
        });

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinueClicked();
                }
            }
        });
        
        mAdContainer = (FrameLayout) findViewById(R.id.reaper_ad_container);
        mLinkLayout = (View) findViewById(R.id.link_layout);
    }

    public interface OnClickListener {

        void onExitClicked();

        void onContinueClicked();
    }

    /**
     * Empties the container first, so it holds at most one ad, and a view removed here can then be
     * added to another parent. Passing null hides both the container and the link layout.
     */
    public void setAdView(View adView) {
        mAdContainer.removeAllViews();
        if (adView != null) {
            mAdContainer.addView(adView);
            mAdContainer.setVisibility(View.VISIBLE);
            mLinkLayout.setVisibility(View.VISIBLE);
        } else {
            mAdContainer.setVisibility(View.GONE);
            mLinkLayout.setVisibility(View.GONE);
        }
    }
}
