/*
 * Loading indicator panel inflated from one layout. startLoading makes it visible and sets the
 * loading text, and stopLoading hides it with GONE so it takes no layout space.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvotia.module.callshow.R;

public class WaitingView extends FrameLayout {

    private TextView mProgressTextView;

    public WaitingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public WaitingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The two-argument inflate attaches the layout to this view and returns it, so the text
        // view is looked up among this view's children.
        View root = LayoutInflater.from(context).inflate(R.layout.callshowbase_waiting_layout, this);
        mProgressTextView = (TextView)root.findViewById(R.id.loading_text);
    }

    public void setTextColor(int color) {
        mProgressTextView.setTextColor(color);
    }

    public void startLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        mProgressTextView.setText(R.string.callshowbase_loading_text);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }
}
