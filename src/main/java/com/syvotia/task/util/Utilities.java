/*
 * Static helpers: one turns a diamond count into a one-decimal money string, and the others post
 * local broadcasts that each carry a single boolean extra.
 */
package com.syvotia.task.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;

public class Utilities {

    private static final String TAG = "Utilities";

    public static String diamondtoMoney(int diamondnum, int diamondtoMoney) {
        // A zero rate would make the float division yield Infinity or NaN, so "0" is returned
        // instead; for example 25 diamonds at rate 10 give 2.5, formatted as "2.5".
        if (diamondtoMoney != 0) {
            return new DecimalFormat("0.0").format((float) diamondnum / (float) diamondtoMoney);
        } else {
            return "0";
        }
    }

    /**
     * 发送插屏红包/视频红包广播状态
     *
     * @param isFromVideo false 插屏页面红包 ，true 视频红包
     */
    public static void sendScreenAdBroadCast(Context context, boolean isFromVideo) {
        Intent intent = new Intent("BROADCAST_ACTION_INTERACTION_ACTION");
        intent.putExtra("video_ad_from", isFromVideo);
        // LocalBroadcastManager delivers only within this app's process, to receivers registered
        // for this action string.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /*
     * 发送视频蒙层广播
     * */

    public static void sendVideoMaskBroadCast(Context context, boolean videoMask) {
        Intent intent = new Intent("BROADCAST_ACTION_VIDEO_MASK_ACTION");
        intent.putExtra("video_mask_status", videoMask);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
