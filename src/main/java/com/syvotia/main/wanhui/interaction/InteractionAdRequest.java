/*
 * Decides when to request and show the main-page and tab interstitials, using one shared
 * AdCacheRequest. requestMainInterAd and requestMainTabAd take the position id and interval from
 * the BaseModuleManager ad config, fall back to AppSpec or feature config, and preload with a null
 * callback so the result lands in the cache. The show methods request again only after their
 * interval has passed since the last show. showMainIteractionAd also resets the tab timer and
 * posts a tab preload 30 s later on the main-looper handler, which destroy cancels.
 */
package com.syvotia.main.wanhui.interaction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.DateTimeUtils;
import com.syvotia.config.base.AdConfig;
import com.syvotia.config.base.BaseModuleManager;
import com.syvotia.main.product.ProductConfig;
import com.syvotia.report.BReport;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

/**
 * 模版插屏广告的申请缓存
 * <p>
 * 每次申请广告，先判断缓存中的广告是否可用（是否过期），不可用重新申请，可用就使用缓存
 */
public class InteractionAdRequest {
    private static final String KEY_INTERAD_INTERVAL = "INTERAD_INTERVAL";
    /**
     * One minute in milliseconds. 60000 / 60 / 1000 = 1 is also the default number of minutes
     * passed to the feature config.
     */
    private static final int INTERACTION_INTERVAL = 1 * 60 * 1000;
    private static final String TAG = "InteractionAdRequest";

    static class Holder {
        private static InteractionAdRequest sInstance = new InteractionAdRequest();
    }

    private String adMainPosition;
    private String adTabPosition;
    /**
     * Zero means no cloud interval is known; a positive tab value overrides the feature-config
     * interval in showTabIteractionAd.
     */
    private long adTabCloudIntervalTime = 0;
    private long adMainCloudIntervalTime = 0;
    private AdConfig mainAdConfig, mainTabAdConfig;

    private InteractionAdRequest() {

    }

    public static InteractionAdRequest getInstance() {
        return Holder.sInstance;
    }

    /**
     * Returns the ad's position id, or "unknow" when the callback or its ad info is null.
     */
    private String getAdIdByCallBack(InteractionExpressAdCallBack callBack) {
        if (callBack != null) {
            AdInfoBase adInfoBase = callBack.getAdInfo();
            if (adInfoBase != null) {
                return adInfoBase.getAdPosId();
            }
        }
        return "unknow";
    }

    /**
     * Both start at 0, so the first show call always passes its interval check.
     */
    private long mLastMainInterShowTime;
    private long mLastTabShowTime;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels the pending delayed tab preload and destroys any showing ads.
     */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mAdCacheRequest.destroyAd();
    }

    /**
     * A config interval given in seconds becomes milliseconds, for example 120 → 120000. Without a
     * config, the fallback id is used and the previous interval is kept.
     */
    public void requestMainInterAd(Activity activity) {
        mainAdConfig = BaseModuleManager.getAdConfig("0_insert_adv_201");
        if (mainAdConfig != null) {
            adMainPosition = String.valueOf(mainAdConfig.getAdvPositionId());
            adMainCloudIntervalTime = mainAdConfig.getInterval() * 1000L;
        } else {
            //配置接口未拉一到配置，直接走默认配置
            adMainPosition = AppSpec.getMainInterAdId();
        }

        if (TextUtils.isEmpty(adMainPosition)) {
            BLog.d(TAG, "requestMainInterAd, adMainPosition empty");
            return;
        }
        BLog.d(TAG, "requestMainInterAd, adMainPosition = " + adMainPosition + ", adMainCloudIntervalTime=" + adMainCloudIntervalTime);
        // A null callback makes this a preload: the rendered ad is cached for a later show.
        mAdCacheRequest.requestInterAd(activity, adMainPosition, null);
    }

    public void requestMainTabAd(Context applicationContext) {
        mainTabAdConfig = BaseModuleManager.getAdConfig("0_insert_adv_202");

        if (mainTabAdConfig != null) {
            adTabPosition = String.valueOf(mainTabAdConfig.getAdvPositionId());
            adTabCloudIntervalTime = mainTabAdConfig.getInterval() * 1000L;
        } else {
            //配置接口未拉一到配置，直接走默认配置
            adTabPosition = AppSpec.getMainTabInterAdId();
            // The feature config value is in minutes, default 1; for example 3 gives 180000 ms.
            adTabCloudIntervalTime = ProductConfig.getFeatureConfig(KEY_INTERAD_INTERVAL, INTERACTION_INTERVAL / 60 / 1000) * 60 * 1000L;
        }

        if (TextUtils.isEmpty(adTabPosition)) {
            BLog.d(TAG, "requestMainInterAd, adTabPosition empty");
            return;
        }
        BLog.d(TAG, "requestMainTabAd, cloudConfig = " + adTabPosition + ", adTabCloudIntervalTime = " + adTabCloudIntervalTime);
        BLog.d(TAG, "requestMainTabAd, adTabPosition = " + adTabPosition);
        mAdCacheRequest.requestInterAd(applicationContext, adTabPosition, null);
    }

    /**
     * One cache shared by both positions, kept apart by position id.
     */
    private AdCacheRequest mAdCacheRequest = new AdCacheRequest();

    /**
     * 展示主页面插屏广告
     */
    public void showMainIteractionAd(Context context, AdCacheRequest.AdRequestCallBack<InteractionExpressAdCallBack> callback) {
        // If the config is missing, the position resolved earlier is kept; AppSpec is used only
        // when that is still empty.
        mainAdConfig = BaseModuleManager.getAdConfig("0_insert_adv_201");
        if (mainAdConfig != null) {
            adMainPosition = String.valueOf(mainAdConfig.getAdvPositionId());
        }
        if (TextUtils.isEmpty(adMainPosition)) {
            adMainPosition = AppSpec.getMainInterAdId();
            if (TextUtils.isEmpty(adMainPosition)) {
                BLog.d(TAG, "showMainIteractionAd, adMainPosition empty");
                return;
            }
        }
        BLog.d(TAG, "showMainIteractionAd, adMainPosition = " + adMainPosition);
        long currentTime = System.currentTimeMillis();
        int intervalTime = (int) adMainCloudIntervalTime;
        BLog.d(TAG, "showMainIteractionAd, intervalTime = " + intervalTime + ", lastTime = " + DateTimeUtils.format(mLastMainInterShowTime, "yyyy-MM-dd HH:mm:ss"));
        // Example: last shown 90 s ago with a 120000 ms interval, so 90000 is not greater and no
        // request is made.
        if ((currentTime - mLastMainInterShowTime) > intervalTime) {
            // The page view is reported before the request, whether or not an ad then arrives.
            ReaperAdSDK.getLoadManager().reportPV(adMainPosition);
            mAdCacheRequest.requestInterAd(context, adMainPosition, callback);
            mLastMainInterShowTime = System.currentTimeMillis();
        }
        // Set even when the main ad was throttled, so a tab ad cannot show within its interval
        // after this call.
        mLastTabShowTime = System.currentTimeMillis();
        final Context appContext = context.getApplicationContext();
        // Uses the application context so the delayed task does not hold the activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMainTabAd(appContext);
            }
        }, 30 * 1000);
    }

    /**
     * 申请tab页插屏广告
     */
    public void showTabIteractionAd(Context context, AdCacheRequest.AdRequestCallBack<InteractionExpressAdCallBack> callBack) {
        long currentTimeMillis = System.currentTimeMillis();
        String interAdInterval = ProductConfig.getFeatureConfig(KEY_INTERAD_INTERVAL);
        // Starts from the feature config in minutes, or one minute if unset; a positive cloud
        // interval replaces it.
        long intervalTime = TextUtils.isEmpty(interAdInterval) ? INTERACTION_INTERVAL : Long.parseLong(interAdInterval) * 60 * 1000;
        if (adTabCloudIntervalTime > 0) {
            intervalTime = adTabCloudIntervalTime;
        }

        // adTabPosition is set only by requestMainTabAd, so tab ads can show only after that has
        // run.
        if (TextUtils.isEmpty(adTabPosition)) {
            BLog.d(TAG, "showTabIteractionAd, adTabPosition empty");
            return;
        }
        BLog.d(TAG, "showTabIteractionAd, intervalTime = " + intervalTime + ", lastTime = " + DateTimeUtils.format(mLastTabShowTime, "yyyy-MM-dd HH:mm:ss"));

        if ((currentTimeMillis - mLastTabShowTime) > intervalTime) {
            ReaperAdSDK.getLoadManager().reportPV(adTabPosition);
            BReport.get().onEvent(context, 0, "main_tabad_needshow");
            // Updated before the request, so a failed or pending request still uses up the
            // interval.
            mLastTabShowTime = currentTimeMillis;
            // The wrapper is never null, so a valid cached ad is always consumed and passed on. It
            // reaches the caller only if the caller's callback is non-null.
            mAdCacheRequest.requestInterAd(context.getApplicationContext(), adTabPosition, new AdCacheRequest.AdRequestCallBack<InteractionExpressAdCallBack>() {
                @Override
                public void onSuccess(InteractionExpressAdCallBack ad) {
                    if (callBack != null) {
                        callBack.onSuccess(ad);
                    }
                }
            });
        }
    }
}
