/*
 * Turns system window insets into child margins rather than padding. fitSystemWindows passes the
 * insets to setInsets and returns true, which tells the framework they were consumed. setInsets
 * shifts each current child by the change since the last call and then stores the new insets in
 * mInsets. The top inset is never applied.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FrameBaseRootLayout extends FrameLayout {

    protected Rect mInsets = new Rect();

    public FrameBaseRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setInsets(insets);
        return true;
    }

    public void setFrameLayoutChildInsets(View child, Rect newInsets, Rect oldInsets) {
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
        // This is stored only after the loop, because the loop reads it as the old value. For
        // example, old bottom 0 and new bottom 48 adds 48; a repeat call with 48 adds 0.
        mInsets.set(insets);
    }
}
