package com.syvotia.module.callvideo.videoFullSlideShow.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.syvotia.module.callvideo.videoFullSlideShow.widget.FloatingView;
import com.syvotia.module.callvideo.videoFullSlideShow.widget.LockGuideView;

/**
 * Shows the incoming-call video over the dialer of another app. It owns the full-screen
 * FloatingView, whose slide to answer or end reaches acceptCall and endCall, and the lock-screen
 * guide. Subclasses answer and end calls their own way.
 */
public abstract class CallVideoCore {

    private static final String TAG = "NOTI_VIDEO_PHONE_CallVideoCore";

    protected Context mContext;
    protected FloatingView mFloatingView;
    /** 1 while a call that rang on the locked screen has not been answered yet. */
    protected int mStatus = 0;
    private LockGuideView mLockGuideView;

    CallVideoCore(Context context, String remoteDeveloper) {
        mContext = context;
        Log.d(TAG, "create for " + remoteDeveloper);
        mFloatingView = new FloatingView(context);
        mFloatingView.setListener(new FloatingView.OnCallListener() {
            @Override
            public void onGet() {
                acceptCall();
            }

            @Override
            public void onEnd() {
                endCall();
            }
        });
    }

    protected abstract void acceptCall();

    protected abstract void endCall();

    public void onCallStateChanged(int state, String incomingNumber) {
        Log.d(TAG, "onCallStateChanged state=" + state);
    }

    public abstract void onDestroy();

    public abstract void onNotificationPosted(Notification sbn);

    public abstract void onNotificationRemoved(Notification sbn);

    /**
     * Takes the overlay and the guide off the screen.
     */
    public void destroy() {
        mFloatingView.hide();
        if (mLockGuideView != null) {
            mLockGuideView.hide();
        }
    }

    public boolean isLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * Tells how to let the video show on the lock screen.
     */
    public void showLockGuide() {
        if (mLockGuideView == null) {
            mLockGuideView = new LockGuideView(mContext);
        }
        mLockGuideView.show();
    }
}
