// Stand-in for the ad SDK's load manager: every load answers "no ad" through the listener's
// failure callback, on the main thread, so the caller moves on.
package com.norrinix.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.adspace.ReaperExpressAdSpace;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.adspace.ReaperSplashAdSpace;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.DrawFeedExpressAdListener;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashViewListener;

public class ReaperLoadManager {

    private static final String TAG = "ReaperLoadManager";
    public static final String NO_AD_CODE = "-1";
    public static final String NO_AD_MESSAGE = "no ad";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    ReaperLoadManager() {
    }

    private void noAd(ReaperAdSpace space, Runnable failure) {
        Log.i(TAG, "no ad for " + space.getAdSpaceId());
        mainHandler.post(failure);
    }

    public void reportPV(String adSpaceId) {
        Log.i(TAG, "reportPV " + adSpaceId);
    }

    public void loadSplashAd(ReaperSplashAdSpace space, Activity activity, ViewGroup container, final SplashViewListener listener) {
        noAd(space, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdFailed(NO_AD_MESSAGE);
            }
        });
    }

    public void loadInteractionAd(ReaperAdSpace space, final InteractionExpressAdListener listener) {
        noAd(space, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    public void loadNativeAd(ReaperAdSpace space, final NativeAdListener listener) {
        noAd(space, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    public void loadBannerPositionAd(ReaperBannerPositionAdSpace space, final BannerPositionAdListener listener) {
        noAd(space, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    public void loadRewardedVideoAd(ReaperRewardedVideoAdSpace space, final RewardedVideoAdListener listener) {
        noAd(space, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }

    public void loadDrawVideoAd(ReaperExpressAdSpace space, final DrawFeedExpressAdListener listener) {
        noAd(space, new Runnable() {
            @Override
            public void run() {
                listener.onFailed(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }
}
