/*
 * A one-pixel transparent activity pinned to the top-left corner that registers itself with
 * ScreenManager when created. It stays open only while the call-showing flag in CommonInstants is
 * set: onCreate, onStart and onResume each finish it when the flag is false.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.service.screen;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvotia.module.callshowbase.util.CommonInstants;

/**
 * 1个像素的透明activity
 */

public class ScreenActivity extends Activity {

    private static final String TAG = "NOTI_VIDEO_PHONE_TopActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A 1×1 window at x=0, y=0 with a transparent background and no dimming keeps the activity
        // practically invisible.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.START|Gravity.TOP);//放到左上角
        WindowManager.LayoutParams local = window.getAttributes();
        local.width = 1;
        local.height = 1;
        local.x = 0;
        local.y = 0;

        window.setAttributes(local);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除背景变暗效果
        Log.d(TAG,"addActivity");
        // Registration comes before the flag check, so an instance that finishes at once is still
        // listed; finishAllActivitys skips destroyed entries when finishing and then drops them.
        ScreenManager.getInstance().addActivity(this);

        if (!CommonInstants.getInstance().mIsCallPhoneShowing){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        if (!CommonInstants.getInstance().mIsCallPhoneShowing){
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG,"onStart");
        if (!CommonInstants.getInstance().mIsCallPhoneShowing){
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }
}
