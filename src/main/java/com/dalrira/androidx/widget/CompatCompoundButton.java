/*
 * Reads focusable and clickable from layout attributes, keeps the button drawable where subclasses
 * can reach it, and ignores touches unless the view is enabled, clickable and focusable. Before
 * JELLY_BEAN_MR1, setup zeroes the left padding when none was declared, and getCompoundPaddingLeft
 * then adds the drawable's width back so the text still clears the button.
 */
package com.dalrira.androidx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

public class CompatCompoundButton extends CompoundButton {

    /**
     * Null until setButtonDrawable stores the drawable it hands on to the superclass.
     */
    protected Drawable buttonDrawable;

    public CompatCompoundButton(Context context) {
        super(context);
        initFromAttributes(context, null, 0, 0);
    }

    public CompatCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0, 0);
    }

    public CompatCompoundButton(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle, 0);
    }

    public CompatCompoundButton(Context context, AttributeSet attrs,
                                int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle, defStyleRes);
    }

    private void initExtra(Context context, AttributeSet attrs, int defStyle,
                           int defStyleRes) {
    }

    /**
     * Does nothing when attrs is null. A focusable or clickable attribute missing from the android
     * namespace counts as true, so a plain layout entry ends up focusable and clickable.
     */
    private void initFromAttributes(Context context, AttributeSet attrs,
                                    int defStyle, int defStyleRes) {
        if (attrs != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                                android.R.attr.padding, android.R.attr.paddingLeft},
                        defStyle, defStyleRes);
                // Index 0 is padding and 1 is paddingLeft, following the array above; when neither
                // is set, only the left padding becomes 0 and the other three sides keep their
                // values.
                if (!(a.hasValue(0) || a.hasValue(1))) {
                    int paddingTop = getPaddingTop();
                    int paddingRight = getPaddingRight();
                    int paddingBottom = getPaddingBottom();

                    setPadding(0, paddingTop, paddingRight, paddingBottom);
                }

                a.recycle();
            }

            boolean focusable = attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res/android", "focusable",
                    true);
            boolean clickable = attrs.getAttributeBooleanValue(
                    "http://schemas.android.com/apk/res/android", "clickable",
                    true);

            setFocusable(focusable);
            setClickable(clickable);

            initExtra(context, attrs, defStyle, defStyleRes);
        }
    }

    @Override
    public int getCompoundPaddingLeft() {
        int result = super.getCompoundPaddingLeft();
        // For example, a base of 0 and a drawable 40 pixels wide give 40; newer versions return
        // the base unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (buttonDrawable != null) {
                result += buttonDrawable.getIntrinsicWidth();
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled, non-clickable or non-focusable button leaves the event
        // unhandled and unseen by the superclass, so touch cannot change the checked state.
        boolean canTouch = isEnabled() && isClickable() && isFocusable();
        if (canTouch) {
            return super.onTouchEvent(event);
        } else {
            return canTouch;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        buttonDrawable = d;
        super.setButtonDrawable(d);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }
}
