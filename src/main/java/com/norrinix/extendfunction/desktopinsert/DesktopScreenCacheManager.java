/*
 * Keeps at most one preloaded ad for the desktop insert and one for the app-back screen, in two
 * slots keyed by an AdSlot2's limit (1 and 0). cacheAd skips loading while a slot holds a valid
 * ad, or when the last cache is under a minute old. Otherwise it picks a style by weighted random
 * choice through selectStyle and asks DesktopInsertManager to load it. cacheStyleData files a
 * loaded ad callback into the slot its style's limit names. getCachedAd hands the ad out only
 * while it is unexpired, and an expired entry is cleared from its slot as a side effect.
 */
package com.norrinix.extendfunction.desktopinsert;

import android.content.Context;
import android.text.TextUtils;

import com.fenlero.immo.AdSlot2;
import com.fenlero.immo.Logger;
import com.fenlero.immo.Quote;
import com.norrinix.common.AsyncHandler2;
import com.norrinix.extendfunction.notification.NotifyConfig;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.listener.NativeAdCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 桌面插屏广告缓存管理
 */
public class DesktopScreenCacheManager {

    private final static String LOG_TAG = "ReaperDesktopScreenCacheManager" + "_DesktopInsert_Locker";
    private static DesktopScreenCacheManager instance;

    /**
     * Volatile, so a holder written on one thread is seen by getCachedAd on another.
     */
    private volatile DesktopInsertCacheData desktopCache;
    private volatile AppBackCacheData appBackCache;
    private Context context;
    private DesktopInsertManager desktopManager;

    private DesktopScreenCacheManager(Context context) {
        this.context = context;
        desktopManager = DesktopInsertManager.getInstance();
    }

    /**
     * Lazily created once; the context passed on later calls is ignored.
     */
    public static DesktopScreenCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DesktopScreenCacheManager.class) {
                if(instance == null) {
                    instance = new DesktopScreenCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * An entry is valid only when it has an ad view, a style with an sid, and ad info params. The
     * ad must also still be within its expire_time.
     */
    private boolean isCacheValid(CachedAdData cachedAdData) {
        try {
            if(cachedAdData == null) {
                Logger.debug(LOG_TAG, "desktopScreenBaseCacheData nul");
                return false;
            }
            NativeAdCallBack adCallBack = cachedAdData.getAdCallBack();
            if (adCallBack == null || adCallBack.getAdView() == null) {
                Logger.debug(LOG_TAG, "nativeAdCallBack nul");
                return false;
            }
            AdSlot2 insertStyle = cachedAdData.getInsertStyle();
            if (insertStyle == null || insertStyle.getSid() == null) {
                Logger.debug(LOG_TAG, "insertStyle nul");
                return false;
            }
            AdInfo adInfo = (AdInfo)adCallBack.getAdInfo();
            if (adInfo == null) {
                Logger.debug(LOG_TAG, "adInfo nul");
                return false;
            }
            Map<String, Object> params = adInfo.getParams();
            if (params == null || params.size() == 0) {
                Logger.debug(LOG_TAG, "params nul");
                return false;
            }
            // A missing start time throws on unboxing, which the outer catch turns into false.
            long saveTime = (Long) params.get("adCacheStartTime");
            String expiredTime = (String) params.get("expire_time");
            long expiredValue = 0;
            if (expiredTime != null && expiredTime.length() > 0) {
                try {
                    // expire_time is in seconds; if it is absent or does not parse, it stays 0, so
                    // any elapsed time counts as expired.
                    expiredValue = Long.parseLong(expiredTime);
                } catch (Exception e) {
                    Logger.debug(LOG_TAG, "expiredTime parse error");
                }
            }
            long currentTime = System.currentTimeMillis();
            // Example: saved at 1,000,000 ms, expire "600", now 1,500,000 ms; 500,000 ms is not
            // more than 600,000 ms, so the ad is still valid.
            boolean expired  = (currentTime - saveTime) > (expiredValue * 1000);
            if (!expired) {
                return true;
            } else {
                // The slot to clear is chosen by the style's limit, not by which field was passed
                // in.
                boolean isDesktopInsertStyle = (insertStyle.getLimit() == 1);
                Logger.debug(LOG_TAG, "cache ad expired");
                if (isDesktopInsertStyle) {
                    Logger.debug(LOG_TAG, "release DesktopInsert ad");
                    desktopCache = null;
                } else {
                    Logger.debug(LOG_TAG, "release AppBackDesktop ad");
                    appBackCache = null;
                }
            }
        } catch (Exception e) {
            Logger.debug(LOG_TAG, "cacheValid error: " + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     *  获取缓存的桌面插屏广告数据
     * @param type
     * @return
     */
    public CachedAdData getCachedAd(int type) {
        // Type 1 reads the desktop insert slot and type 0 the app-back slot; any other type
        // returns null.
        if (type == 1 && isCacheValid(desktopCache)) {
            Logger.debug(LOG_TAG, "cacheAdFor TYPE_DESKTOP_INSERT ad success");
            return desktopCache;
        } else if (type == 0 && isCacheValid(appBackCache)) {
            Logger.debug(LOG_TAG, "cacheAdFor TYPE_APP_BACK_DESKTOP_SCREEN ad success");
            return  appBackCache;
        }
        return null;
    }

    /**
     * 缓存桌面插屏样式
     * @param insertStyle
     * @param cache
     */
    public void cacheStyleData(AdSlot2 insertStyle, NativeAdCallBack cache) {
        if (cache == null) {
            Logger.debug(LOG_TAG, "cache data == null");
            return;
        }

        if (insertStyle == null) {
            Logger.debug(LOG_TAG, "cache insertStyle == null");
            return;
        }
        // The limit was set by selectStyle and names the slot; values other than 0 and 1 are
        // dropped without caching.
        int type =  insertStyle.getLimit();
        switch (type) {
            case 1:
                Logger.debug(LOG_TAG, "cache TYPE_DESKTOP_INSERT suss");
                // Each call replaces the slot with a new holder, and its cache time is the moment
                // of filing.
                desktopCache = new DesktopInsertCacheData();
                desktopCache.setInsertStyle(insertStyle);
                desktopCache.setAdCallBack(cache);
                desktopCache.setCacheTime(System.currentTimeMillis());
                break;
            case 0:
                Logger.debug(LOG_TAG, "cache TYPE_APP_BACK_DESKTOP_SCREEN suss");
                appBackCache = new AppBackCacheData();
                appBackCache.setInsertStyle(insertStyle);
                appBackCache.setAdCallBack(cache);
                appBackCache.setCacheTime(System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    /**
     * 缓存桌面插屏广告
     * @param adStyleId
     */
    public synchronized void cacheAd(NotifyConfig adStyleId) {
        try {
            Logger.debug(LOG_TAG, "cacheAd ad start");
            if (adStyleId == null) {
                Logger.debug(LOG_TAG, "iTimePolicy invalid");
                return;
            }
            // The manager must be initialized before loadAd is called below.
            desktopManager.init(context);
            long lastTime = 0;
            //获取上次缓存时间
            if (adStyleId instanceof DesktopInsertPolicy) {
                //缓存数据存在，不再重新缓存，直到刷新或过期
                if(getCachedAd(1) != null) {
                    return;
                }
                // An expired entry was already cleared by getCachedAd, so this is nonzero only for
                // a holder kept but judged invalid for another reason.
                lastTime = desktopCache == null ? 0 : desktopCache.getCacheTime();
            } else if (adStyleId instanceof AppBackConfig) {
                //缓存数据存在，不再重新缓存，直到刷新或过期
                if(getCachedAd(0) != null) {
                    return;
                }
                lastTime = appBackCache == null ? 0 : appBackCache.getCacheTime();
            } else {
                return;
            }

            long currentTime = System.currentTimeMillis();
            long gap = currentTime - lastTime;
            // Throttles reloads: a cache attempt within 60 seconds of the last cache time is
            // skipped.
            if (lastTime != 0 && gap <= 60 * 1000) {
                Logger.debug(LOG_TAG, "cacheAd gap too short");
                return;
            }

            AdSlot2 insertStyle = selectStyle(adStyleId);
            if (insertStyle == null) {
                Logger.debug(LOG_TAG, "cacheAd insertStyle == null");
                return;
            }
            Logger.debug(LOG_TAG, "cacheAd insertStyle:" + insertStyle.getLimit());
            // Loading only starts here; the loaded ad is expected to come back through
            // cacheStyleData, which needs the limit set on this style.
            desktopManager.loadAd(insertStyle, true);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "show error:" + e.getMessage());
        }
    }



    /**
     * The chosen AdSlot2 is the same object held in the policy's list, and its limit is
     * overwritten to 1 (desktop insert) or 0 (app back).
     */
    public AdSlot2 selectStyle(NotifyConfig iTimePolicy) {
        if (iTimePolicy == null) {
            return null;
        }
        AdSlot2 style;
        int type = 0;
        try {
            if (iTimePolicy instanceof DesktopInsertPolicy) {
                type = 1;
                //解析桌面插屏样式配置 包含插屏样式随机数据和插屏样式后缀数据
                DesktopInsertPolicy desktopInsertPolicy = (DesktopInsertPolicy) iTimePolicy;
                List<AdSlot2> insertList = desktopInsertPolicy.getInsertStyles();//桌面插屏样式
                List<Quote> extraList = desktopInsertPolicy.getExtraStyles(); //插屏样式后缀数据
                style = selectInsertStyle(insertList, extraList);
            } else if(iTimePolicy instanceof AppBackConfig){
                //解析跳转桌面插屏样式配置 包含插屏样式随机数据和插屏样式后缀数据
                AppBackConfig appBackPolicy = (AppBackConfig) iTimePolicy;
                List<AdSlot2> insertList = appBackPolicy.getInsertStyles();//跳转插屏样式
                List<Quote> extraList = appBackPolicy.getExtraStyles();//插屏样式后缀数据
                style = selectInsertStyle(insertList, extraList);
            } else {
                return null;
            }
            if (style != null) {
                style.setLimit(type);
            }
            return style;
        } catch (Throwable e) {
            Logger.debug(LOG_TAG, "parseDesktopInsertPolicy error:" + e.getMessage());
        }
        return null;
    }

    /**
     * Weighted pick: each style with a positive weight and a non-empty sid is added to a list once
     * per unit of weight. The function then picks a random index below the summed weight.
     */
    private AdSlot2 selectInsertStyle(List<AdSlot2> weightInsertStyles, List<Quote> extraStyles) {
        try {
            if (weightInsertStyles == null || weightInsertStyles.size() == 0) {
                Logger.debug(LOG_TAG, "getInsertStyleId list null");
                return null;
            }
            // 按权重重复加入样式 id，再随机抽取
            List<String> random = new ArrayList<>();
            int i = 0;
            int sum = 0;
            for (AdSlot2 weightInsertStyleId : weightInsertStyles) {
                String weight = weightInsertStyleId.getWei();
                if (TextUtils.isEmpty(weight)) {
                    continue;
                }
                weight = weight.trim();
                // A non-numeric weight throws, is caught below, and the whole selection returns
                // null.
                int w = Integer.parseInt(weight);
                if (w <= 0) {
                    continue;
                }
                // The weight is summed before the sid check, so styles without an sid still count
                // toward the sum.
                sum += w;
                String id = weightInsertStyleId.getSid();
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                for (i = 0; i < w; i++) {
                    random.add(id);
                }
            }
            Random r = new Random();
            Collections.shuffle(random, r);
            // Example: A weight 2, B weight 3 gives five entries, three of them B, so B wins 3
            // times in 5. If the list is empty, nextInt(0) throws and null is returned.
            String id = random.get(r.nextInt(sum));
            AdSlot2 insertStyle = null;
            for (AdSlot2 weightInsertStyleId : weightInsertStyles) {
                // The first style with the drawn sid is returned, so styles that share an sid all
                // resolve to the earliest one.
                if (id.equals(weightInsertStyleId.getSid())) {
                    insertStyle = weightInsertStyleId;
                    break;
                }
            }
            if (insertStyle == null) {
                return null;
            }
            int bound = extraStyles == null ? 0 : extraStyles.size();
            if (bound == 0) {
                insertStyle.setExtraId("");
            } else {
                // Picks one quote uniformly; Math.random() times size floors to an index from 0 to
                // size minus 1.
                insertStyle.setExtraId(extraStyles.get((int) (Math.random() * bound)).getContent());
            }

            return insertStyle;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.debug(LOG_TAG, "getInsertStyleId error:" + e.getMessage());
        }
        return null;
    }

    public void releaseCache(int type) {
        Logger.debug(LOG_TAG, "release cache:" + type);
        if (type == 1 && desktopCache != null) {
            // The holder's fields are nulled before the slot is dropped, so any caller still
            // holding this holder sees no callback or style.
            desktopCache.setAdCallBack(null);
            desktopCache.setInsertStyle(null);
            desktopCache = null;
        }
        if (type == 0 && appBackCache != null) {
            appBackCache.setAdCallBack(null);
            appBackCache.setInsertStyle(null);
            appBackCache = null;
        }
    }

    /**
     * 10s 后缓存下一个广告
     * @param iTimePolicy
     */
    public synchronized void cacheAdForExtendOut(final NotifyConfig iTimePolicy) {
        Logger.debug(LOG_TAG, "cacheAdForExtendOut ad start");
        AsyncHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                cacheAd(iTimePolicy);
            }
        }, 10 * 1000);
    }


}
