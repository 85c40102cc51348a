/*
 * Keeps one manager per ad position id. Each manager loads a rewarded video through ReaperAdSDK,
 * shows it later, and serves as the SDK listener for both steps. requestRewardedVideoAd starts a
 * load on a new thread unless a load is already pending or a loaded ad is already held.
 * onRewardVideoAdLoad stores the loaded ad. showRewardedVideoAd plays the stored ad once, resets
 * the per-show flags, and records the callback and the type. Ad close, show error and video error
 * all end in finishVideoAd, which reports success only if the ad was shown and was either rewarded
 * or played to the end. A success stamps a static time for its type, and that time starts a
 * cooldown that applies across all instances.
 */
package com.syvotia.module.callshowbase.reaper;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperRewardedVideoAdSpace;
import com.norrinix.loader.listener.RewardeVideoCallBack;
import com.norrinix.loader.listener.RewardedVideoAdListener;

import java.util.HashMap;

public class RewardVideoAdManager implements RewardedVideoAdListener {
    private static final String TAG = "RewardVideoAdManager";

    public static final int TYPE_WALLPAPER = 3;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_RING = 1;

    /**
     * Cooldowns are in uptime milliseconds: 300000 (5 minutes) for wallpaper and video, and 120000
     * (2 minutes) for ring.
     */
    private static final long SKIP_TIME_WALLPAPER = 5 * 60 * 1000;
    private static final long SKIP_TIME_VIDEO = 5 * 60 * 1000;
    private static final long SKIP_TIME_RING = 2 * 60 * 1000;

    private static final boolean SKIP_AD = false;

    /**
     * Because these times start at 0, a type is also skipped while the device has been up for less
     * than its cooldown.
     */
    private static long mLastTimeWallpaper = 0;
    private static long mLastTimeVideo = 0;
    private static long mLastTimeRing = 0;
    private static HashMap<String, RewardVideoAdManager> mInstances;

    static {
        mInstances = new HashMap<String, RewardVideoAdManager>();
    }

    private boolean mAdShown;
    private boolean mRewardVerify;
    private boolean mCompleted;
    private boolean mHasRequested = false;

    private Callback mCallback;
    private int mType;
    private RewardeVideoCallBack mRewardeVideoCallBack;
    private final String mAdPositionId;

    private RewardVideoAdManager(String adPositionId) {
        mAdPositionId = adPositionId;
    }

    /**
     * Play state is cleared first, so it is reset on both the success path and the failure path.
     */
    private void finishVideoAd() {
        setPlayState(false);
        // For example, if the ad was shown but closed early with no reward and no completion, the
        // result is onFailed and no cooldown starts.
        if (mAdShown && (mRewardVerify || mCompleted)) {
            switch (mType) {
                case TYPE_WALLPAPER:
                    mLastTimeWallpaper = SystemClock.uptimeMillis();
                    break;
                case TYPE_VIDEO:
                    mLastTimeVideo = SystemClock.uptimeMillis();
                    break;
                case TYPE_RING:
                    mLastTimeRing = SystemClock.uptimeMillis();
                    break;
            }
            Log.d(TAG, "onCompleted() mCallback=" + mCallback);
            if (mCallback != null) {
                mCallback.onCompleted();
            }
        } else {
            Log.d(TAG, "onFailed() mCallback=" + mCallback);
            if (mCallback != null) {
                mCallback.onFailed();
            }
        }
    }

    /**
     * Entries are never removed, so the same id returns the same instance, with its loaded ad and
     * flags, for the life of the process.
     */
    public static RewardVideoAdManager get(String adPositionId) {
        if (adPositionId == null) {
            throw new NullPointerException("adPositionId is null");
        }
        if (mInstances.get(adPositionId) == null) {
            synchronized (RewardVideoAdManager.class) {
                if (mInstances.get(adPositionId) == null) {
                    RewardVideoAdManager instance = new RewardVideoAdManager(adPositionId);
                    mInstances.put(adPositionId, instance);
                }
            }
        }
        return mInstances.get(adPositionId);
    }

    private boolean skipVideoAd(int type) {
        switch (type) {
            case TYPE_WALLPAPER:
                // For example, if a ring ad succeeds at uptime 1000000, a ring show at 1090000
                // gives 90000 < 120000 and is skipped, while one at 1130000 is allowed.
                return SKIP_AD || SystemClock.uptimeMillis() - mLastTimeWallpaper < SKIP_TIME_WALLPAPER;
            case TYPE_VIDEO:
                return SKIP_AD || SystemClock.uptimeMillis() - mLastTimeVideo < SKIP_TIME_VIDEO;
            case TYPE_RING:
                return SKIP_AD || SystemClock.uptimeMillis() - mLastTimeRing < SKIP_TIME_RING;
        }
        // An unknown type is always skipped, so showRewardedVideoAd returns false for it.
        return true;
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "onAdClose");
        finishVideoAd();
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "onAdShow");
        mAdShown = true;
    }

    @Override
    public void onAdShowError(String s) {
        Log.d(TAG, "onAdShowError s=" + s);
        finishVideoAd();
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d(TAG, "onAdVideoBarClick");
    }

    @Override
    public void onFailed(String s, String s1) {
        Log.d(TAG, "onFailed s=" + s + " s1=" + s1);
        // A failed load clears the pending flag so that a later request can retry; no callback is
        // invoked here.
        mHasRequested = false;
        setPlayState(false);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        Log.d(TAG, "onRewardVerify rewardVerify=" + rewardVerify + " rewardAmount=" + rewardAmount + " rewardName=" + rewardName);
        mRewardVerify = rewardVerify;
    }

    @Override
    public void onRewardVideoAdLoad(RewardeVideoCallBack rewardeVideoCallBack) {
        Log.d(TAG, "onRewardVideoAdLoad rewardeVideoCallBack=" + rewardeVideoCallBack);
        mRewardeVideoCallBack = rewardeVideoCallBack;
        // The loaded ad is held until it is shown, and while it is held requestRewardedVideoAd
        // starts no new load.
        mHasRequested = false;
    }

    @Override
    public void onRewardVideoCached() {
        Log.d(TAG, "onRewardVideoCached");
    }

    @Override
    public void onSkippedVideo() {
        Log.d(TAG, "onSkippedVideo");
        // The result is not decided here; it is decided when the ad later closes.
        setPlayState(false);
    }

    @Override
    public void onVideoComplete() {
        Log.d(TAG, "onVideoComplete");
        // Playing to the end counts as success in finishVideoAd even without a reward
        // verification.
        mCompleted = true;
        setPlayState(false);
    }

    @Override
    public void onVideoError() {
        Log.d(TAG, "onVideoError");
        finishVideoAd();
    }

    public void requestRewardedVideoAd() {
        Log.d(TAG, "requestRewardedVideoAd mAdPositionId=" + mAdPositionId + " mHasRequested=" + mHasRequested);
        if (!ReaperAdSDK.isInited()) {
            Log.d(TAG, "ReaperAdSDK has not inited !!!");
            return;
        }
        if (!mHasRequested && mRewardeVideoCallBack == null) {
            // The flag is set before the thread starts so that a second call made before the load
            // answers does not start another load.
            mHasRequested = true;
            // 调用聚合广告拉取广告接口
            new Thread() {
                @Override
                public void run() {
                    ReaperRewardedVideoAdSpace adSpace = new ReaperRewardedVideoAdSpace(mAdPositionId);
                    //若希望广告以竖屏方向加载和播放, 需设置 orientation 为 1
                    adSpace.setOrientation(1);
                    ReaperAdSDK.getLoadManager().loadRewardedVideoAd(adSpace, RewardVideoAdManager.this);
                }
            }.start();
        } else {
            Log.d(TAG, "mHasRequested or mRewardeVideoCallBack != null !!!");
        }
    }

    public void setPlayState(boolean play) {
        CommonInstants.getInstance().setVideoPlayState(play);
    }

    public boolean showRewardedVideoAd(Activity activity, Callback callback, int type) {
        Log.d(TAG, "showRewardedVideoAd activity=" + activity + " callback=" + callback + " type=" + type);
        String message;
        // The cooldown is checked first, so a skipped show returns false and the loaded ad is kept
        // for a later show.
        if (skipVideoAd(type)) {
            message = "skip rewarded ad !!!";
        } else if ((activity == null) || (callback == null)) {
            message = "bad parameters !!!";
        } else if (mRewardeVideoCallBack != null) {
            ReaperAdSDK.getLoadManager().reportPV(mAdPositionId);
            // These flags are reset before showing so that leftovers from an earlier show cannot
            // decide this one.
            mAdShown = false;
            mRewardVerify = false;
            mCompleted = false;
            mHasRequested = false;
            mCallback = callback;
            mType = type;
            mRewardeVideoCallBack.showRewardedVideoAd(activity);
            // Each loaded ad is used only once; dropping it lets the next requestRewardedVideoAd
            // load a new one.
            mRewardeVideoCallBack = null;
            setPlayState(true);
            // Ring playback is paused while the ad plays so the two sounds do not overlap.
            RingPlayer.get().pauseRingByForce(activity.getApplicationContext());
            return true;
        } else {
            message = "no mRewardeVideoCallBack !!!";
        }
        Log.d(TAG, message);
        // On false, the callback passed to this call is neither stored nor called.
        return false;
    }

    public interface Callback {
        public void onCompleted();

        public void onFailed();
    }
}
