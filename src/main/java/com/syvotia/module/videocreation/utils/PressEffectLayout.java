/*
 * Dims a LinearLayout to half opacity while it is pressed and restores full opacity when the touch
 * ends, is cancelled or leaves, while all click handling stays with the superclass.
 */
package com.syvotia.module.videocreation.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 为LinearLayout添加按压效果的类
 */
public class PressEffectLayout extends LinearLayout {
    public PressEffectLayout(Context context) {
        super(context);
    }

    public PressEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressEffectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Alpha is changed before delegating, and super's result is always returned, so the later
     * events of a gesture reach this view only when LinearLayout consumes the down event, as it
     * does for a clickable view; otherwise the up event that restores alpha 1 does not arrive
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //按下
                setAlpha(0.5f);

                break;
            }
            // Extra fingers neither dim nor restore, so the press state follows the gesture's
            // first down and final up.
            case MotionEvent.ACTION_POINTER_DOWN: {
                //多点按下
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                //多点抬起
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //移动
                setAlpha(0.5f);

                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                //因为触摸事件没有交给当前View处理，从而被上层拦截时触发
                setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_OUTSIDE: {
                //手指超出控件的范围
                setAlpha(1f);
                break;
            }
            case MotionEvent.ACTION_UP: {
                //抬起
                setAlpha(1f);
                break;
            }
        }

        return super.onTouchEvent(ev);
    }
}
