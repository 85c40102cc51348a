/*
 * Root view of the floating notification layout, which tells CallVideoPhoneActivityStack through
 * its mNotificationFloatingViewAdded flag whether the view is really on screen. The flag is set to
 * true after a window focus change once the name text has a positive on-screen x, and is cleared
 * when the view is detached.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callvideo.videoFullSlideShow.CallVideoPhoneActivityStack;

public class NotificationFloatingView extends RelativeLayout {
    private static final String TAG = "CALL_VIDEO_PHONE_NotificationFloatingView";
    private boolean mShown = false;
    private TextView mNameView;
    private TextView mNumberView;
    private TextView mInfoView;
    public NotificationFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallVideoPhoneActivityStack.getInstance().mNotificationFloatingViewAdded = false;
        Log.d(TAG, "onDetachedFromWindow");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up after inflation; onWindowFocusChanged relies on mNameView
        // being non-null.
        mNameView = (TextView)findViewById(R.id.name_tv);
        mNumberView = (TextView)findViewById(R.id.number_tv);
        mInfoView =  (TextView)findViewById(R.id.info_tv);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(TAG, "onWindowFocusChanged");
        // Posting defers the check until after the pending layout pass, so getLocationOnScreen
        // reports the final position.
        mNameView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mNameView.getLocationOnScreen(location);
                Log.d(TAG, "mNameView_x=" + location[0] + " y=" + location[1]);
                // Only a positive x sets the flag; x of 0 or less leaves it unchanged rather than
                // setting it to false.
                if(location[0] > 0) {
                    CallVideoPhoneActivityStack.getInstance().mNotificationFloatingViewAdded = true;
                }
            }
        });
    }
}
