/*
 * A switch view that shows its state with a SwitchDrawable installed as the button drawable and
 * decides toggles from its own tracking of horizontal touch movement. Each constructor runs the
 * base setup, then installs the drawable with change animation off, forces focusability and
 * selects software layering. Bitmaps for the on and off looks go through the drawable, and the
 * layout direction is passed to it after each layout so it can mirror its motion.
 */
package com.dalrira.androidx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.androidx.widget.drawable.SwitchDrawable;

public class QkSwitch extends CompatCompoundButton {

    /**
     * The last two X positions of the gesture; their difference at ACTION_UP gives the direction
     * of the final move.
     */
    float previousX = 0,
            currentX = 0;
    private boolean touchable;

    public QkSwitch(Context context) {
        super(context);
        touchable = true;
        initFromAttributes(context, null, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchable = true;
        initFromAttributes(context, attrs, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchable = true;
        initFromAttributes(context, attrs, defStyle, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyle,
                    int defStyleRes) {
        super(context, attrs, defStyle);
        touchable = true;
        initFromAttributes(context, attrs, defStyle, defStyleRes);
    }

    private void initExtra(Context context, AttributeSet attrs, int defStyle,
                           int defStyleRes) {
        SwitchDrawable switchDrawable = new SwitchDrawable(context, this);
        switchDrawable.setLocked(isInEditMode());
        // Animation is off while the drawable is installed, so the initial checked state is
        // applied without running the switch animation; it is turned back on for later changes.
        switchDrawable.setAnimateOnChange(false);
        setButtonDrawable(switchDrawable);
        switchDrawable.setAnimateOnChange(true);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle,
                                    int defStyleRes) {
        initExtra(context, attrs, defStyle, defStyleRes);
        setFocusable(true);
        // The thumb paint in SwitchDrawable uses a shadow layer, which hardware-accelerated
        // drawing of shapes does not render on older platform versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Shows the selected bitmap for true and the unselected one for false; this has no effect when
     * the button drawable is not a SwitchDrawable.
     */
    public void setDrawableChecked(boolean checked) {
        if (buttonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable) buttonDrawable).applyChecked(checked);
        }
    }

    @Override
    public SwitchDrawable getButtonDrawable() {
        // Builds and installs a drawable the same way initExtra does when none is present, so the
        // bitmap setters below always have a SwitchDrawable to change.
        if (buttonDrawable instanceof SwitchDrawable) {
            return (SwitchDrawable) buttonDrawable;
        }
        SwitchDrawable switchDrawable = new SwitchDrawable(getContext());
        switchDrawable.setLocked(isInEditMode());
        switchDrawable.setAnimateOnChange(false);
        setButtonDrawable(switchDrawable);
        switchDrawable.setAnimateOnChange(true);
        return (SwitchDrawable) buttonDrawable;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (buttonDrawable != null) {
            if (buttonDrawable instanceof SwitchDrawable) {
                ((SwitchDrawable) buttonDrawable)
                        .setSwitchLayoutDirection(getLayoutDirection());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is allowed, events are consumed here and never reach the superclass, so the
        // state changes only through the toggle on ACTION_UP.
        boolean canTouch = isEnabled() && isClickable() && isFocusable();
        if (canTouch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    previousX = event.getX();
                    currentX = previousX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    previousX = currentX;
                    currentX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // toggle on a tap, or on a last move toward the other state
                    float netX = currentX - previousX;
                    // For example, while checked, a last move from x=50 to x=42 gives netX=-8 and
                    // toggles off; the same move while unchecked does nothing, and a tap with no
                    // move gives 0 and always toggles.
                    if (netX == 0
                            || (netX < 0 && isChecked())
                            || (netX > 0 && !isChecked())) {
                        toggle();
                    }
                    break;
                default:
                    break;
            }
            return canTouch;
        } else {
            // The base class runs the same check, which fails again and returns false.
            return super.onTouchEvent(event);
        }
    }

    /**
     * With animation off, the drawable's onStateChange jumps straight to the end position.
     */
    public void setCheckedImmediately(boolean checked) {
        if (buttonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable) buttonDrawable).setAnimateOnChange(false);
            setChecked(checked);
            ((SwitchDrawable) buttonDrawable).setAnimateOnChange(true);
        } else {
            setChecked(checked);
        }
    }

    /**
     * Each of these three setters also passes its flag to setDrawableChecked, so setting it true
     * shows the selected bitmap and setting it false shows the unselected one.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        touchable = clickable;
        setDrawableChecked(touchable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        touchable = enabled;
        setDrawableChecked(touchable);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        touchable = focusable;
        setDrawableChecked(touchable);
    }

    /**
     * 设置开启时候的背景
     */
    public void setSelectedDrawable(int res) {
        getButtonDrawable().setSelectedResource(res);
    }

    /**
     * 设置开启时候的背景
     */
    public void setSelectedDrawable(Bitmap bitmap) {
        // Only the drawable's current bitmap changes; the stored selected bitmap that applyChecked
        // uses stays as it was.
        getButtonDrawable().setCurrentBitmap(bitmap);
    }

    /**
     * 设置关闭时候的背景
     */
    public void setUnSelectedDrawable(int res) {
        getButtonDrawable().setUnselectedResource(res);
    }

    /**
     * 设置关闭时候的背景
     */
    public void setUnSelectedDrawable(Bitmap bitmap) {
        getButtonDrawable().setUnselectedBitmap(bitmap);
    }
}
