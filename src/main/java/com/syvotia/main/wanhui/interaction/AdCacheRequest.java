/*
 * Loads, caches and hands out template interstitial ads, keyed by ad position id. requestInterAd
 * serves a still-valid cached ad if there is one; otherwise requestInteractionExpressAd records an
 * AdRequestTask in mTaskList and asks the SDK loader. The listener renders the first ad loaded. On
 * render success it either passes the ad to the waiting task's callback or stores it in mAdCache.
 * Ads that report being shown are kept in mShowingAd until closed, so destroyAd can destroy them,
 * and each stage reports an event through BReport.
 */
package com.syvotia.main.wanhui.interaction;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syvotia.common.utils.BLog;
import com.syvotia.report.BReport;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdCacheRequest {
    private static final String TAG = "AdCacheRequest";

    //广告请求最大超时
    private static final int REQUEST_TIMEOUT = 500000;
    //广告无效超时时长
    private static final int REQUEST_INVALID_TIMEOUT = 20000;

    /**
     * Tracks the single in-flight load for a position. The listener holds this object, so a repeat
     * request that updates callBack and requestTime sends delivery to the latest caller.
     */
    class AdRequestTask {
        long requestTime;
        AdRequestCallBack callBack;
        String posId;

        @Override
        public boolean equals(@Nullable Object obj) {
            return super.equals(obj);
        }
    }

    /**
     * Holds at most one rendered ad per position, because onRenderSuccess destroys the ad it
     * replaces.
     */
    private HashMap<String/*adId*/, InteractionExpressAdCallBack> mAdCache = new HashMap<String/*adId*/, InteractionExpressAdCallBack>();

    /**
     * At most one task per position; removed on render success or failure, or when it is found
     * stale.
     */
    private HashMap<String/*adId*/, AdRequestTask> mTaskList = new HashMap<String, AdRequestTask>();

    /**
     * Keys read from the ad's params map: a start time in milliseconds, and an expiry in seconds
     * held as a string.
     */
    private final String KEY_CACHE_START_TIME = "adCacheStartTime";
    private final String KEY_EXPIRE_TIME = "expire_time";

    /**
     * An ad counts as valid while the milliseconds since its cache start time are at most
     * expire_time × 1000. A null callback, a null adInfo, or an empty or null params map makes it
     * invalid.
     */
    private boolean adValid(InteractionExpressAdCallBack callback) {
        if (callback == null) {
            return false;
        }

        AdInfoBase adInfo = callback.getAdInfo();

        if (adInfo == null) {
            BLog.i(TAG, "adInfo null");
            return false;
        }

        Map<String, Object> params = adInfo.getParams();
        if (params == null || params.size() == 0) {
            BLog.i(TAG, "params nul");
            return false;
        }

        long adCacheStartTime = (long) params.get(KEY_CACHE_START_TIME);
        String strValidTime = (String) params.get(KEY_EXPIRE_TIME);

        // A missing, empty or unparsable expire_time leaves this at 0, so the ad counts as valid
        // only if no time at all has passed.
        long validTime = 0;

        if (strValidTime != null) {
            try {
                if (strValidTime.length() > 0) {
                    validTime = Long.parseLong(strValidTime);
                }
            } catch (Exception e) {
                BLog.i(TAG, "expiredTime parse error");
            }
        }

        long cacheInterval = System.currentTimeMillis() - adCacheStartTime;

        // Example: expire_time "1800" and a start 600000 ms ago gives 600000 ≤ 1800000, so the ad
        // is valid.
        return cacheInterval <= validTime * 1000;

    }

    /**
     * Ads that fired onAdShow and have not closed yet; the contains check keeps out duplicates.
     */
    private ArrayList<InteractionExpressAdCallBack> mShowingAd = new ArrayList<>();

    public interface AdRequestCallBack<T> {
        void onSuccess(T callback);
    }

    /**
     * Captures the task registered for adId when the listener is created, so it must be called
     * after mTaskList.put. Later removals compare by identity, so a stale listener never removes a
     * newer task for the same position.
     */
    private InteractionExpressAdListener createInteractionExpressAdListener(Context context, String adId) {
        AdRequestTask finalTask = mTaskList.get(adId);
        return new InteractionExpressAdListener() {

            @Override
            public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads) {
                BLog.i(TAG, "onNativeExpressAdLoaded " + ads.size());
                if (!ads.isEmpty()) {
                    InteractionExpressAdCallBack firstAd = ads.get(0);
                    firstAd.render();
                }

                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("posid", adId);
                reportMap.put("result", "ok");
                BReport.get().onEvent(context, 0, "main_ad_req_result", reportMap);
            }

            @Override
            public void onRenderSuccess(InteractionExpressAdCallBack callback) {
                // Any ad already cached for this position is destroyed first, so the new ad
                // replaces it.
                InteractionExpressAdCallBack oldCallBack = mAdCache.remove(adId);
                if (oldCallBack != null) {
                    oldCallBack.destroy();
                }

                if (callback != null) {
                    HashMap<String, String> reportMap = new HashMap<>();
                    // With no task or no callback, as on the preload path, the ad goes straight
                    // into the cache.
                    if (finalTask != null && finalTask.callBack != null) {
                        if (System.currentTimeMillis() - finalTask.requestTime <= REQUEST_TIMEOUT) {
                            finalTask.callBack.onSuccess(callback);
                            BLog.d(TAG, "onRenderSuccess, posid=" + adId + ", valid ad, callback now");
                        } else {
                            mAdCache.put(adId, callback);
                            reportMap.put("reason", "timeout");
                            BLog.d(TAG, "onRenderSuccess, posid=" + adId + ", request timeout, put ad in cache");
                        }
                    } else {
                        mAdCache.put(adId, callback);
                        BLog.d(TAG, "onRenderSuccess, posid=" + adId + ", put ad in cache");
                    }

                    reportMap.put("posid", adId);
                    reportMap.put("result", "ok");
                    BReport.get().onEvent(context, 0, "main_ad_render", reportMap);
                }

                // Identity check: the task is removed only if it is still the one this listener
                // was created for.
                if (mTaskList.get(adId) == finalTask) {
                    mTaskList.remove(adId);
                }
            }

            @Override
            public void onAdClicked(InteractionExpressAdCallBack ad) {
                BLog.i(TAG, "onAdClicked");
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("posid", adId);
                BReport.get().onEvent(context, 0, "main_ad_click", reportMap);
            }

            @Override
            public void onAdShow(InteractionExpressAdCallBack ad) {
                if (!mShowingAd.contains(ad)) {
                    mShowingAd.add(ad);
                }
                BLog.i(TAG, "onAdShow adId = " + ad);
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("posid", adId);
                BReport.get().onEvent(context, 0, "main_ad_show", reportMap);
            }

            @Override
            public void onAdClosed(InteractionExpressAdCallBack ad) {
                BLog.i(TAG, "onAdClosed");
                mShowingAd.remove(ad);
            }

            @Override
            public void onFailed(String requestId, String errMsg) {
                BLog.e(TAG, "onFailed, requestId: " + requestId + ", errMsg: " + errMsg);
                if (mTaskList.get(adId) == finalTask) {
                    mTaskList.remove(adId);
                }
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("posid", adId);
                reportMap.put("result", "fail");
                reportMap.put("reason", errMsg);
                BReport.get().onEvent(context, 0, "main_ad_req_result", reportMap);
            }

            @Override
            public void onRenderFail(InteractionExpressAdCallBack callBack, String msg, int code) {
                BLog.i(TAG, "onRenderFail msg: " + msg + " , code: " + code);
                // An ad that failed to render is destroyed here and is never cached.
                callBack.destroy();
                if (mTaskList.get(adId) == finalTask) {
                    mTaskList.remove(adId);
                }
                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("posid", adId);
                reportMap.put("result", "fail");
                reportMap.put("reason", msg);
                BReport.get().onEvent(context, 0, "main_ad_render", reportMap);
            }

        };
    }

    /**
     * Returns silently if the SDK is not inited or the id is empty. Example: a repeat request 5 s
     * after the first only refreshes that task; one 25 s after starts a new load.
     */
    private void requestInteractionExpressAd(Context context, String adPositionId, AdRequestCallBack<InteractionExpressAdCallBack> requestCallBack) {
        BLog.d(TAG, "requestInteractionExpressAd, adPositionId=" + adPositionId);
        boolean isNotInited = !ReaperAdSDK.isInited();

        if (isNotInited) {
            return;
        }

        if (TextUtils.isEmpty(adPositionId)) {
            return;
        }

        if (mTaskList.get(adPositionId) != null) {
            BLog.d(TAG, "requestInterAd, adPositionId=" + adPositionId + ", ad request task is running");
            AdRequestTask adRequestTask = mTaskList.get(adPositionId);
            if (System.currentTimeMillis() - adRequestTask.requestTime <= REQUEST_INVALID_TIMEOUT) {
                adRequestTask.requestTime = System.currentTimeMillis();
                adRequestTask.callBack = requestCallBack;
                return;
            } else {
                mTaskList.remove(adPositionId);
            }
        }

        AdRequestTask adRequestTask = new AdRequestTask();
        adRequestTask.callBack = requestCallBack;
        adRequestTask.requestTime = System.currentTimeMillis();
        adRequestTask.posId = adPositionId;
        // Registered before the listener is created, because the listener reads this task from
        // mTaskList.
        mTaskList.put(adPositionId, adRequestTask);

        ReaperAdSpace reaperAdSpace = new ReaperAdSpace(adPositionId);
        ReaperAdSDK.getLoadManager().loadInteractionAd(reaperAdSpace, createInteractionExpressAdListener(context, adPositionId));
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("posid", adPositionId);
        BReport.get().onEvent(context, 0, "main_ad_req", reportMap);
    }

    /**
     * Destroys only ads that are showing; cached ads in mAdCache are left alone.
     */
    public void destroyAd() {
        for (InteractionExpressAdCallBack callback : mShowingAd) {
            if (callback != null) {
                callback.destroy();
            }
        }
        mShowingAd.clear();
    }

    /**
     * Checks the cache first and falls back to a new load. A cached ad that has expired is removed
     * and reported as main_ad_invalid before the new request.
     */
    public void requestInterAd(Context context, String adId, AdRequestCallBack<InteractionExpressAdCallBack> callBack) {
        InteractionExpressAdCallBack callback = mAdCache.get(adId);
        if (callback != null) {
            if (adValid(callback)) {
                BLog.d(TAG, "requestInterAd, cache valid");
                // With a null callback, a valid cached ad is kept for a later caller instead of
                // being consumed.
                if (callBack != null) {
                    BLog.d(TAG, "requestInterAd, use cache, callback now");
                    mAdCache.remove(adId);
                    callBack.onSuccess(callback);
                }
                return;
            }
            mAdCache.remove(adId);

            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("posid", adId);
            reportMap.put("reason", "timeout");
            BReport.get().onEvent(context, 0, "main_ad_invalid", reportMap);
        }

        requestInteractionExpressAd(context, adId, callBack);
    }


}
