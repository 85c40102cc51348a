/*
 * The LinearLayout counterpart of the inset handling. fitSystemWindows forwards the insets to
 * setInsets and returns true so they are not dispatched further. setInsets adds each inset delta
 * to the start, end and bottom margins of every child present at the call, then saves the insets
 * in mInsets as the base for the next delta.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class LinearBaseRootLayout extends LinearLayout {

    protected Rect mInsets = new Rect();

    public LinearBaseRootLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setInsets(insets);
        return true;
    }

    public void setFrameLayoutChildInsets(View child, Rect newInsets, Rect oldInsets) {
        // The LayoutParams here is LinearLayout's, the type this layout gives its children. Left
        // and right deltas go to the start and end margins.
        LayoutParams lp = (LayoutParams)child.getLayoutParams();
        lp.setMarginStart(lp.getMarginStart() + (newInsets.left - oldInsets.left));
        lp.setMarginEnd(lp.getMarginEnd() + (newInsets.right - oldInsets.right));
        lp.bottomMargin += (newInsets.bottom - oldInsets.bottom);
        child.setLayoutParams(lp);
    }

    public void setInsets(Rect insets) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            setFrameLayoutChildInsets(getChildAt(i), insets, mInsets);
        }
        mInsets.set(insets);
    }
}
