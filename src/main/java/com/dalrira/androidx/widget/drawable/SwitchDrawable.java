/*
 * Draws a switch as two blended bitmaps, one for each state, with a white shadowed thumb on top,
 * and animates between the states. onStateChange stores the checked flag and, unless locked or
 * with animation off, calls start, which normally runs an AnimatorSet driving fadeProgress and
 * moveProgress from 0 to 1. draw reads those fractions together with running and layoutDirection
 * to place the thumb's two ends and blend the bitmaps. Its geometry comes from onBoundsChange,
 * which centers a thumbWidth by thumbHeight box in the given bounds, and from half the current
 * bitmap's height.
 */
package com.dalrira.androidx.widget.drawable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dalrira.android.common.R;
import com.dalrira.androidx.widget.QkSwitch;

public class SwitchDrawable extends Drawable implements Animatable {

    /**
     * Reused on each draw as the circles around the thumb's two end centers.
     */
    RectF leftRect = new RectF(),
            rightRect = new RectF();
    int thumbWidth,
            thumbRadius,
            thumbHeight;
    float startX,
            startY,
            endX,
            endY;
    int bitmapLeft,
            bitmapTop;
    /**
     * Half of bitmapHeight; draw uses it as the radius of the thumb's ends before borderInset is
     * subtracted.
     */
    int bitmapRadius;
    Path path;
    /**
     * When true, start drives moveProgress from frameCallback, posted every 16 ms, instead of from
     * the AnimatorSet.
     */
    boolean useFrameTicks = false;
    private long startTime;
    private int intrinsicWidth,
            intrinsicHeight,
            duration,
            bitmapHeight;
    private int unit,
            shadowRadius,
            borderInset;
    private RectF bounds;
    private Paint thumbPaint,
            bitmapPaint,
            shadowPaint,
            blurPaint,
            strokePaint;
    /**
     * 是否正在执行动画
     */
    private boolean running = false;
    private final Runnable frameCallback =
            new Runnable() {
                @Override
                public void run() {
                    onFrame();
                }
            };
    private boolean checked = false,
            locked = false,
            animateOnChange = true;
    /**
     * Fractions from 0 to 1 written by the animators: moveProgress moves the thumb's leading end,
     * and fadeProgress moves its trailing end and sets the bitmap blend.
     */
    private float moveProgress, fadeProgress;
    private Bitmap selectedBitmap,
            currentBitmap,
            unselectedBitmap;
    private Context context;
    private int layoutDirection = View.LAYOUT_DIRECTION_LTR;
    private AnimatorSet switchAnimator;

    public SwitchDrawable(Context context, QkSwitch qkSwitch) {
        this(context);
    }

    /**
     * The intrinsic width is thumbWidth plus one unit, and the height is thumbHeight plus ten
     * units; for example, a unit of 2 with an 80 by 48 thumb gives 82 by 68.
     */
    public SwitchDrawable(Context context) {
        setReservedValue(0xffd9d9d9);
        setDuration(200);
        this.context = context;
        unit = DensityUtils.dip2px(context, 1.0f);
        shadowRadius = DensityUtils.dip2px(context, 2.0f);
        borderInset = DensityUtils.dip2px(context, 2.0f);
        thumbWidth = DensityUtils.dip2px(context, 40.0f);
        thumbRadius = DensityUtils.dip2px(context, 20.0f);
        thumbHeight = DensityUtils.dip2px(context, 24.0f);
        intrinsicWidth = thumbWidth + unit;
        intrinsicHeight = thumbHeight + unit * 10;
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(0);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(shadowRadius, 0, shadowRadius, Color.argb(0x3d, 0x00, 0x00, 0x00));

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setStrokeWidth(0);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setShadowLayer(30,5,2, Color.argb(0x7d, 0xff, 0x00, 0x00));

        blurPaint = new Paint();
        blurPaint.setAntiAlias(true);
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setStrokeWidth(0);
        blurPaint.setColor(Color.BLACK);
        blurPaint.setShadowLayer(unit * 8, 0, unit * 8, Color.argb(0xff, 0x00, 0x00, 0x00));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setStrokeWidth(unit);
        strokePaint.setColor(Color.WHITE);

        // Both default bitmaps are decoded here, and the position and radius come from the
        // selected one, centered in the intrinsic size rather than in the bounds.
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qkwidget_switch_select);
        currentBitmap = selectedBitmap;
        unselectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qkwidget_switch_unselect);
        bitmapTop = intrinsicHeight / 2 - currentBitmap.getHeight() / 2;
        bitmapLeft = intrinsicWidth / 2 - currentBitmap.getWidth() / 2;
        int centerX = intrinsicWidth / 2;
        int centerY = intrinsicHeight / 2;
        path = new Path();
        bounds = new RectF();
        bitmapHeight = currentBitmap.getHeight();
        bitmapRadius = bitmapHeight / 2;
    }

    /**
     * Used while checked. At rest the thumb is one circle at the end center (the right in LTR, the
     * left in RTL), the current bitmap is opaque and the unselected one invisible. While running
     * in LTR, both thumb ends travel from sx toward ex, one by moveProgress and the other by
     * fadeProgress, and the current bitmap fades in as the unselected one fades out; RTL uses the
     * mirrored formulas.
     */
    private void drawUnselectedOnTop(Canvas canvas, float r, float sx, float sy, float ex, float ey, Path path) {
        float innerRadius = r - borderInset;
        int sa;
        if (isRunning()) {
            float distance = ex - sx;
            float fadeX;
            if (isRtl()) {
                fadeX = ex - fadeProgress * distance;
                ex -= distance * moveProgress;
            } else {
                fadeX = fadeProgress * distance + sx;
                ex = sx + distance * moveProgress;
            }
            sx = fadeX;
            // For example, a fadeProgress of 0.5 gives alpha 127 here and 128 for the other
            // bitmap.
            sa = (int) (fadeProgress * 255);
            bitmapPaint.setAlpha(sa);
        } else {
            if (isRtl()) {
                ex = sx;
            } else {
                sx = ex;
            }
            sa = 255;
        }

        bitmapPaint.setAlpha(sa);
        canvas.drawBitmap(currentBitmap, bitmapLeft, bitmapTop, bitmapPaint);
        bitmapPaint.setAlpha(255 - sa);
        canvas.drawBitmap(unselectedBitmap, bitmapLeft, bitmapTop, bitmapPaint);

        leftRect.set(sx - innerRadius, sy - innerRadius, sx + innerRadius, sy + innerRadius);
        rightRect.set(ex - innerRadius, ey - innerRadius, ex + innerRadius, ey + innerRadius);
        // The outline is the right half of the circle at (sx, sy) and the left half of the circle
        // at (ex, ey), both of radius innerRadius; when the centers coincide, the halves form one
        // full circle.
        path.reset();
        path.moveTo(sx, sy - innerRadius);
        path.addArc(leftRect, -90, 180);
        path.lineTo(ex, ey + innerRadius);
        path.addArc(rightRect, 90, 180);
        path.lineTo(sx, sy - innerRadius);
        canvas.drawPath(path, thumbPaint);
    }

    /**
     * Used while unchecked. At rest the thumb sits at the left center in LTR and the right center
     * in RTL, with the unselected bitmap opaque over an invisible current bitmap. While running in
     * LTR, both ends travel from ex toward sx and the unselected bitmap fades in.
     */
    private void drawSelectedOnTop(Canvas canvas, float r, float sx, float sy, float ex, float ey, Path path) {
        float innerRadius = r - borderInset;
        int sa;
        if (isRunning()) {
            float distance = ex - sx;
            float fadeX;
            if (isRtl()) {
                fadeX = fadeProgress * distance + sx;
                ex = sx + distance * moveProgress;
            } else {
                fadeX = ex - fadeProgress * distance;
                ex -= distance * moveProgress;
            }
            sx = fadeX;
            sa = (int) (fadeProgress * 255);
            bitmapPaint.setAlpha(sa);
        } else {
            if (isRtl()) {
                sx = ex;
            } else {
                ex = sx;
            }
            sa = 255;
        }
        bitmapPaint.setAlpha(sa);
        canvas.drawBitmap(unselectedBitmap, bitmapLeft, bitmapTop, bitmapPaint);
        bitmapPaint.setAlpha(255 - sa);
        canvas.drawBitmap(currentBitmap, bitmapLeft, bitmapTop, bitmapPaint);
        leftRect.set(sx - innerRadius, sy - innerRadius, sx + innerRadius, sy + innerRadius);
        rightRect.set(ex - innerRadius, ey - innerRadius, ex + innerRadius, ey + innerRadius);
        path.reset();
        path.moveTo(sx, sy - innerRadius);
        path.addArc(leftRect, -90, 180);
        path.lineTo(ex, ey + innerRadius);
        path.addArc(rightRect, 90, 180);
        path.lineTo(sx, sy - innerRadius);
        canvas.drawPath(path, thumbPaint);
    }

    private void resetAnimation() {
        startTime = SystemClock.uptimeMillis();
        moveProgress = 0f;
    }

    /**
     * Posts the next frame and redraws.
     */
    private void scheduleFrame() {
        scheduleSelf(frameCallback, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    /**
     * For example, with duration 200 and 100 ms elapsed, moveProgress is 0.5 and another frame is
     * posted; from 200 ms on it is capped at 1 and running is cleared, which ends the chain.
     */
    private void onFrame() {
        final long currentTime = SystemClock.uptimeMillis();
        moveProgress = Math.min(1.0f, (currentTime - startTime) / (float) duration);
        //frame进行动画
        if (moveProgress == 1f) {
            //到末尾完成
            running = false;
        } else {
            if (isRunning()) {
                scheduleSelf(frameCallback, SystemClock.uptimeMillis() + 16);
            }
            invalidateSelf();
        }
    }

    public void startAnimator() {
        long moveDuration = duration;
        long fadeDuration = duration;
        // One of the two animators gets 100 ms more: the move when checked in LTR or unchecked in
        // RTL, and the fade otherwise. With the default of 200 ms, that is 300 against 200.
        if (checked ? !isRtl() : isRtl()) {
            moveDuration = (long) (moveDuration + (100.f));
        } else {
            fadeDuration = (long) (fadeDuration + (100.f));
        }
        ValueAnimator fadeAnimator = ObjectAnimator.ofInt(0, 100);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeProgress = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        fadeAnimator.setDuration(fadeDuration);

        ValueAnimator moveAnimator = ObjectAnimator.ofInt(0, 100);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveProgress = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        moveAnimator.setDuration(moveDuration);

        // The old set is cancelled while switchAnimator still refers to it and is then replaced;
        // the new set's onAnimationStart sets running true again.
        if (switchAnimator != null) {
            switchAnimator.cancel();
        }
        AnimatorSet animSet = new AnimatorSet();
        switchAnimator = animSet;
        animSet.playTogether(fadeAnimator, moveAnimator);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the set currently held in switchAnimator clears running when it ends.
                if (animation == switchAnimator) {
                    running = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Applied to both child animators, so both fractions slow as they approach 1.
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.start();
    }

    /**
     * 设置动画持续时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置开启时候的背景
     */
    public void setCurrentBitmap(Bitmap bitmap) {
        // A null bitmap is ignored. For example, a bitmap 60 pixels tall in a box 68 pixels tall
        // gets bitmapTop 4 and bitmapRadius 30, which also resizes the thumb.
        if (bitmap != null) {
            //当前绘制的bitmap
            currentBitmap = bitmap;
            bitmapTop = intrinsicHeight / 2 - currentBitmap.getHeight() / 2;
            bitmapLeft = intrinsicWidth / 2 - currentBitmap.getWidth() / 2;
            bitmapHeight = currentBitmap.getHeight();
            bitmapRadius = bitmapHeight / 2;
        }
    }

    /**
     * 设置关闭时候的背景
     */
    public void setUnselectedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            this.unselectedBitmap = bitmap;
        }
    }

    public void setAnimateOnChange(boolean animateOnChange) {
        this.animateOnChange = animateOnChange;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSwitchLayoutDirection(int layoutDirection) {
        this.layoutDirection = layoutDirection;
    }

    public boolean isRtl() {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 设置开启时候的背景
     */
    public void setSelectedResource(int res) {
        // The decoded bitmap becomes both the selected and the current bitmap, and
        // setCurrentBitmap recomputes its position and radius.
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        currentBitmap = selectedBitmap;
        setCurrentBitmap(currentBitmap);
    }

    public void applyChecked(boolean checked) {
        // Only the bitmap reference changes; the checked flag and any animation follow
        // onStateChange instead.
        currentBitmap = checked ? selectedBitmap : unselectedBitmap;
        invalidateSelf();
    }

    /**
     * 设置关闭时候的背景
     */
    public void setUnselectedResource(int res) {
        unselectedBitmap = BitmapFactory.decodeResource(context.getResources(), res);
    }

    @Override
    public void draw(Canvas canvas) {
        // The thumb's end centers lie r inside each side of a span of twice thumbRadius around the
        // bounds center. For example, a center x of 100, thumbRadius 40 and r 20 put the ends at
        // 80 and 120, both on the vertical center.
        float r = bitmapRadius;
        float left = bounds.centerX() - thumbRadius + r;
        float top = bounds.centerY();
        float right = bounds.centerX() + thumbRadius - bitmapRadius;
        float bottom = bounds.centerY();

        startX = left;
        startY = top;
        endX = right;
        endY = bottom;

        canvas.save();
        if (checked) {
            drawUnselectedOnTop(canvas, r, left, top, right, bottom, path);
        } else {
            drawSelectedOnTop(canvas, r, left, top, right, bottom, path);
        }
        canvas.restore();
    }

    public void setReservedValue(int color) {

    }

    @Override
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getMinimumWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The stored box keeps the thumb's size and only follows the center of the given bounds;
        // for example, bounds 0,0,200,100 with an 80 by 48 thumb give 60,26,140,74.
        int trackLeft = thumbWidth / 2;
        int trackTop = thumbHeight / 2;
        int trackRight = thumbWidth / 2;
        int trackBottom = thumbHeight / 2;
        this.bounds.set(bounds.exactCenterX() - trackLeft,
                bounds.exactCenterY() - trackTop,
                bounds.exactCenterX() + trackRight,
                bounds.exactCenterY() + trackBottom);
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true only on a real change tells the framework to redraw. locked, which
        // QkSwitch sets for edit mode, and animateOnChange only decide whether start runs.
        boolean checked = StateUtils.containsState(state, android.R.attr.state_checked);
        if (this.checked != checked) {
            this.checked = checked;
            if (!locked && animateOnChange) {
                start();
            }
            return true;
        }
        return false;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Setting running here makes the frame-tick path count as running as soon as its first
        // frame is posted.
        running = true;
        super.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        thumbPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        thumbPaint.setColorFilter(cf);
    }

    @Override
    public void start() {
        resetAnimation();
        if (useFrameTicks) {
            scheduleFrame();
        } else {
            startAnimator();
        }
    }

    @Override
    public void stop() {
    }
}
