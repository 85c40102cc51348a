/*
 * Shows a small overlay window that guides the user to grant a permission. The close button just
 * removes the window. The other button removes it and opens the permission screen through
 * PermissionUtil. show adds the inflated layout to the WindowManager and hide removes it, with
 * mShown tracking whether it is attached.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.permission.PermissionUtil;

/**
 * Not a View itself: it owns only the inflated layout and the WindowManager that layout is added
 * to.
 */
public class LockGuideView {


    private View mView;
    private WindowManager mWindowManager;
    private boolean mShown = false;

    public LockGuideView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.callvideo_float_lock_guide, null);
        mView.findViewById(R.id.close).setOnClickListener((v) -> {
            hide();
        });
        mView.findViewById(R.id.go_open).setOnClickListener((v) -> {
            hide();
            PermissionUtil.jumpPermissionPage(context);
        });
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void hide() {
        if (!mShown) {
            return;
        }
        try {
            mWindowManager.removeView(mView);
            mShown = false;
        } catch (Exception e) {
        }
    }

    /**
     * show does not check mShown. A second call makes addView throw because the view is already
     * attached, and that exception is swallowed, leaving a single copy on screen.
     */
    public void show() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // Before API 26 this uses TYPE_SYSTEM_ALERT, as FloatingView does.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        /*参数*/
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        // FLAG_NOT_FOCUSABLE keeps key input with whatever is underneath while the guide floats
        // above it, including over the lock screen.
        params.flags = flags;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        try {
            mWindowManager.addView(mView, params);
            // Set only after addView succeeds, so after a failed show, hide returns early.
            mShown = true;
        } catch (Exception e) {
        }

    }
}
