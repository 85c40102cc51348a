/*
 * Starts the one-pixel activity through ScreenManager when the screen turns off and finishes every
 * tracked instance when it turns on.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.service.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/***
 *  屏幕状态广播接收者
 */

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Only the two actions that ScreenManager registers are handled; any other action does
        // nothing.
        switch (action){
            case Intent.ACTION_SCREEN_OFF:
                ScreenManager.getInstance().startActivity(context);
                break;
            case Intent.ACTION_SCREEN_ON:
                ScreenManager.getInstance().finishAllActivitys();
                break;
        }

    }
}
