/*
 * FrameLayout that clips its children to a rounded rectangle the size of the view. onSizeChanged
 * rebuilds the path with the radius from the callshowbase_common_round_corner_radius dimension
 * resource. dispatchDraw clips the canvas to that path before drawing the children, so the
 * layout's own background is drawn unclipped.
 */
package com.syvotia.module.callshowbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvotia.module.callshow.R;

/**
 * 实现方式：逻辑还是通过Path实现的圆角，使用clipPath裁剪画布边角方式绘制。
 */
public class RoundedADCornerLayout extends FrameLayout {

    private float mCornerRadius = 8;

    private Path path;

    public RoundedADCornerLayout(Context context) {
        this(context, null, 0);
    }

    public RoundedADCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedADCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Uses a software layer so the clipPath in dispatchDraw runs on a software canvas for this
        // view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path stays null until onSizeChanged first runs, and until then the children draw
        // unclipped.
        if (path != null) {
            canvas.clipPath(path);
        }
        super.dispatchDraw(canvas);
    }

    public double getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w;
        int height = h;
        //全局控制RadiusLayout
        int radius = (int) this.getResources().getDimension(R.dimen.callshowbase_common_round_corner_radius);
        path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
    }
}
