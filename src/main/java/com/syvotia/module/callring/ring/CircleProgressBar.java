/*
 * Draws a circular progress ring as two concentric stroked circles, plus a clockwise arc whose
 * sweep in degrees is held in mAngle. The colours and stroke width come from XML attributes read
 * in init, which also creates the shared Paint, so init runs from every constructor before any
 * draw. setProgress turns a 0–100 value into a sweep at once. setAnimProgress stores the value,
 * then posts a ValueAnimator that raises the sweep from 0 over three seconds and invalidates on
 * each frame.
 */
package com.syvotia.module.callring.ring;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.syvotia.module.callshow.R;

public class CircleProgressBar extends View {
    /**
     * One Paint is reused for all three shapes; onDraw sets the colour before each shape, while
     * stroke width, style and anti-aliasing set once carry over to the later draws.
     */
    private Paint mPaint;
    // 画笔的颜色
    private int outRoundColor;
    /**
     * Colour of the second circle, drawn one stroke width inside the outer one.
     */
    private int inRoundColor;
    private int progressBarColor;
    // 画笔的宽度
    private int roundWidth;
    // 当前进度
    private int mProgress = 0;
    // 最大进度
    private static final int MAX_PROGRESS = 100;
    /**
     * Sweep of the progress arc in degrees, derived from progress out of MAX_PROGRESS; for
     * example, progress 25 gives 25 * 360 / 100 = 90.
     */
    private int mAngle;

    private final Context mContext;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init reads styled attributes through this context, so the field must be set before init
        // is called.
        this.mContext = context;
        init(attrs);
    }

    /**
     * The four-argument View constructor this delegates to exists only from API 21, hence the
     * target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.mContext = context;
        init(attrs);
    }

    /**
     * Returns the clamped value stored by either setter, not the position an animation has
     * reached.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Missing attributes fall back to transparent for both circles, bright holo blue for the arc
     * and 5 pixels for the stroke width; the TypedArray is recycled because it comes from a shared
     * pool.
     */
    public void init(AttributeSet attrs) {
        this.mPaint = new Paint();
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        outRoundColor = typedArray.getColor(R.styleable.CircleProgressBar_outCircleColor, getResources().getColor(android.R.color.transparent));
        inRoundColor = typedArray.getColor(R.styleable.CircleProgressBar_inCircleColor, getResources().getColor(android.R.color.transparent));
        progressBarColor = typedArray.getColor(R.styleable.CircleProgressBar_progressColor, getResources().getColor(android.R.color.holo_blue_bright));
        roundWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleProgressBar_lineWidth, 5);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // center is used for both x and y, so the ring is laid out for a square view of width
        // getWidth(). A stroke is centred on its path, so subtracting half the width keeps the
        // outer edge inside the view. For example, width 100 and stroke 10 give center 50 and
        // radius 45, with ink from 40 to 50.
        int center = getWidth() / 2;
        // 圆环的半径
        int radius = center - roundWidth / 2;

        // 外圆
        mPaint.setColor(outRoundColor);
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, mPaint);
        // 内圆
        mPaint.setColor(inRoundColor);
        // The inner circle's radius is one stroke width smaller, so its band touches the outer
        // band; with the numbers above it covers 30 to 40. The arc that follows uses the same
        // radius, starts at -90 degrees (twelve o'clock) and is drawn over the inner circle.
        canvas.drawCircle(center, center, radius - roundWidth, mPaint);

        // 画进度
        mPaint.setColor(progressBarColor);
        // 圆弧
        canvas.drawArc(new RectF(center - (radius - roundWidth), center - (radius - roundWidth), center + (radius - roundWidth), center + (radius - roundWidth)), -90, mAngle, false, mPaint);
    }

    /**
     * The clamped value is stored immediately, so getProgress reflects it before the animation
     * runs. post defers creating the animator until the view's message queue runs it on the UI
     * thread.
     */
    public void setAnimProgress(final int progress) {
        if (progress > MAX_PROGRESS) {
            mProgress = MAX_PROGRESS;
        } else {
            mProgress = progress;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator = ValueAnimator.ofInt(0, progress);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                // With the decelerate interpolator, the arc grows quickly at first and slows
                // toward the end of the 3000 ms.
                valueAnimator.setDuration(3000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int current = (int) animation.getAnimatedValue();
                        Log.e("fwc", "current" + current);
                        // Integer division truncates: an animated value of 33 gives 11880 / 100 =
                        // 118 degrees.
                        mAngle = (current * 360) / MAX_PROGRESS;
                        invalidate();
                    }
                });
                valueAnimator.start();
            }
        });

    }


    /**
     * Values above 100 clamp to a full 360-degree circle; otherwise the sweep is proportional, so
     * 50 gives 180. Only the fields change here; the arc shows the new sweep on the next draw.
     */
    public void setProgress(int progress) {
        if (progress > MAX_PROGRESS) {
            mProgress = MAX_PROGRESS;
            mAngle = 360;
        } else {
            mProgress = progress;
            mAngle = (mProgress * 360) / MAX_PROGRESS;
        }
    }
}
