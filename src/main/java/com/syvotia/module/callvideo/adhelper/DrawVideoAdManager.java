/*
 * Requests full-screen draw video ads from the ad SDK, sized to the screen, and forwards the SDK
 * listener events to one DrawVideoAdCallBack. Each loaded ad is rendered, and success reaches the
 * callback only through onRenderSuccess, once per rendered ad. Empty loads, render failures and
 * request failures call loadDrawVideoFail. requestNow gates new requests: it is set when a request
 * starts and cleared by any listener event or after five seconds, whichever comes first.
 */
package com.syvotia.module.callvideo.adhelper;

import android.app.Activity;
import android.util.Log;

import com.syvotia.common.utils.AsyncHandler;
import com.syvotia.module.callshowbase.reaper.ReaperConst;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;

import java.util.List;

/**
 * 抖音类型视屏广告管理类
 */
public class DrawVideoAdManager implements DrawFeedExpressAdListener {

    private final static String TAG = "drawVideo-DrawVideoAdManager";
    private final String adPositionId = ReaperConst.AD_POSITION_ID_VIDEO_FEED_FULL_SCREEN;

    /**
     * While set, requestDrawVideo returns at once and does not store the new callback.
     */
    private volatile boolean requestNow = false;
    /**
     * Holds the callback of the latest accepted request. Results of earlier requests that arrive
     * later also go here.
     */
    private volatile DrawVideoAdCallBack drawVideoAdCallBack;

    @Override
    public void onAdClicked(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack) {
        requestNow = false;
        Log.d(TAG,"onAdClicked");
    }

    @Override
    public void onAdShow(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack) {
        requestNow = false;
        Log.d(TAG,"onAdShow");
    }

    @Override
    public void onDrawFeedExpressAdLoaded(List<DrawFeedExpressAdCallBack> list) {
        Log.d(TAG, "drawVideo onDrawFeedExpressAdLoaded");
        requestNow = false;
        try {
            boolean isDataError = list == null || list.size() == 0;
            if (isDataError) {
                Log.d(TAG, "drawVideo onDrawFeedExpressAdLoaded and data is null");
                if (drawVideoAdCallBack != null) {
                    drawVideoAdCallBack.loadDrawVideoFail("data is null");
                }
            } else {
                for (DrawFeedExpressAdCallBack drawFeedExpressAdCallBack : list) {
                    drawFeedExpressAdCallBack.render();
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
            if (drawVideoAdCallBack != null) {
                drawVideoAdCallBack.loadDrawVideoFail("data is null");
            }
        }
    }

    @Override
    public void onFailed(String code, String message) {
        requestNow = false;
        Log.d(TAG,"onFailed");
        if (drawVideoAdCallBack != null) {
            drawVideoAdCallBack.loadDrawVideoFail(message);
        }
    }

    @Override
    public void onRenderFail(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack, String s, int i) {
        requestNow = false;
        Log.d(TAG,"onRenderFail");
        if (drawVideoAdCallBack != null) {
            drawVideoAdCallBack.loadDrawVideoFail(s);
        }
    }

    @Override
    public void onRenderSuccess(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack) {
        requestNow = false;
        Log.d(TAG,"onRenderSuccess");
        if (drawVideoAdCallBack != null) {
            Log.d(TAG,"drawVideo drawFeedExpressAdCallBack:"+drawFeedExpressAdCallBack);
            drawVideoAdCallBack.loadDrawVideoSuccess(drawFeedExpressAdCallBack);
        }
    }

    /**
     * A call made while the guard is set, within five seconds and with no SDK event since, is
     * dropped and its callback never fires.
     */
    public void requestDrawVideo(Activity activity, DrawVideoAdCallBack drawVideoAdCallBack1) {
        if (adPositionId == null) {
            return;
        }
        if (requestNow) {
            Log.d(TAG,"requestNow");
            return;
        }
        // The ad view is sized to the full screen including the system bars; index 0 is width and
        // index 1 is height.
        int[] screenSizeIncludingTopBottomBar = UIUtils.getScreenSizeIncludingTopBottomBar(activity);
        float width = screenSizeIncludingTopBottomBar[0];
        float height = screenSizeIncludingTopBottomBar[1];
        Log.d(TAG,"requestDrawVideo width:"+width+",height:"+height);
        requestNow = true;
        this.drawVideoAdCallBack = drawVideoAdCallBack1;
        ReaperAdSDK.getInnerLoadManager().reportPV(adPositionId);
        ReaperExpressAdSpace reaperAdSpace = new ReaperExpressAdSpace(adPositionId);
        reaperAdSpace.setAdViewWidth((int) width);
        reaperAdSpace.setAdViewHeight((int) height);
        ReaperAdSDK.getInnerLoadManager().loadDrawVideoAd(reaperAdSpace,this);
        // 5秒后允许再次请求
        AsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNow = false;
            }
        },5000L);
    }

    /**
     * Receives either a rendered ad or a failure message. One request can produce several success
     * calls when the SDK returns several ads.
     */
    public interface DrawVideoAdCallBack {

        void loadDrawVideoFail(String message);

        void loadDrawVideoSuccess(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack);

    }
}
