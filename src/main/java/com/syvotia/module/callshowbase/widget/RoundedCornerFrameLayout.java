/*
 * FrameLayout whose children are clipped to a rounded rectangle, with the radius taken from the
 * callshowbase_cornerRadius attribute. A radius of 0, the default when the attribute is absent,
 * turns clipping off. Clipping happens in dispatchDraw, so only the children are affected and the
 * layout's own background is not.
 */
package com.syvotia.module.callshowbase.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvotia.module.callshow.R;

public class RoundedCornerFrameLayout extends FrameLayout {
    private int mCornerRadius;
    private Path mClipPath = new Path();
    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering to every paint drawn
     * through the canvas it is set on.
     */
    private PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RoundedCornerFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundedCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public RoundedCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.callshowbase_RoundedCornerFrameLayout);
        mCornerRadius = ta.getDimensionPixelSize(R.styleable.callshowbase_RoundedCornerFrameLayout_callshowbase_cornerRadius, 0);
        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCornerRadius > 0) {
            canvas.setDrawFilter(mDrawFilter);
            // The path is rebuilt on each draw from the current width and height, so a size change
            // needs no separate handling.
            mClipPath.reset();
            mClipPath.addRoundRect(0, 0, getWidth(), getHeight(), mCornerRadius, mCornerRadius,
                    Path.Direction.CW);
            canvas.clipPath(mClipPath);
        }
        super.dispatchDraw(canvas);
    }
}
