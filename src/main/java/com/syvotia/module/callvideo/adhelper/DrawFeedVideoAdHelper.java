/*
 * Keeps one shared helper that caches full-screen draw video ads and splices them into a
 * TikTokAdapter list as the user pages forward. init stores the activity, adapter and start
 * position and triggers a first fetch. handleAdItemCache, called on page changes, schedules
 * further fetches. Each successful load, and each insertFromNewVideoDataAdded, runs
 * insertFromCacheFinished, which picks a target position from the current and last inserted
 * positions and takes the oldest unexpired cached ad. release resets counters and references but
 * leaves cacheList alone, so cached ads carry over into the next init.
 */
package com.syvotia.module.callvideo.adhelper;

import android.app.Activity;
import android.util.Log;

import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.exoplayer.TikTokAdapter;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.DrawFeedExpressAdCallBack;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 抖音类型的视频广告帮助类
 */
public class DrawFeedVideoAdHelper {
    private final String TAG = "drawVideo-DrawFeedVideoAdHelper";
    private volatile Activity context;
    /**
     * The first ad goes this many items after the current position.
     */
    public final static int AD_INIT_GAP_INDEX = 3;
    private volatile int initPosition;
    /**
     * The spacing between consecutive inserted ads.
     */
    public final static int AD_SERIAL_GAP_SIZE = 7;
    /**
     * After the first fetch, a new fetch happens every time dragInCacheCount climbs from 1 to this
     * value.
     */
    public final static int AD_SERIAL_CACHE_SIZE = 4;
    private static DrawFeedVideoAdHelper drawFeedVideoAdHelper;


    /**
     * Read from the ad's params as milliseconds since the epoch, compared against
     * System.currentTimeMillis.
     */
    private final String KEY_CACHE_START_TIME = "adCacheStartTime";

    /**
     * Read as a string of seconds, since adValid multiplies it by 1000.
     */
    private final String KEY_EXPIRE_TIME = "expire_time";
    /**
     * Forward steps counted past initPosition. handleAdItemCache only counts a move that reaches
     * initPosition plus this value.
     */
    private int dragNextCount = 1;
    private int dragInCacheCount = 1;
    private volatile DrawVideoAdManager drawVideoAdManager;
    private TikTokAdapter tikTokAdapter;
    private final LinkedList<DrawFeedExpressAdCallBack> cacheList = new LinkedList<>();

    public DrawFeedVideoAdHelper() {

    }
    /**
     * Zero means no ad has been inserted yet, which selects the first-insert rule in
     * insertFromCacheFinished.
     */
    private volatile int lastInsertPosition = 0;
    private volatile int curPosition = 0;

    /**
     * Lazily creates the shared instance under a class lock.
     */
    public static DrawFeedVideoAdHelper getInstance() {
        if(drawFeedVideoAdHelper == null) {
            synchronized (DrawFeedVideoAdHelper.class) {
                if(drawFeedVideoAdHelper == null) {
                    drawFeedVideoAdHelper = new DrawFeedVideoAdHelper();
                }
            }
        }
        return drawFeedVideoAdHelper;
    }


    /**
     * An ad stays valid while its age is at most expire_time seconds. For example, an ad cached
     * 4000 ms ago with expire_time "5" gives 4000 > 5000, which is false, so the ad is valid. A
     * missing, empty or unparseable expire time stays 0, so any positive age marks the ad expired.
     */
    private boolean adValid(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack) {
        if (drawFeedExpressAdCallBack == null) {
            return false;
        }
        AdInfoBase adInfo = drawFeedExpressAdCallBack.getAdInfo();
        if (adInfo == null) {
            Log.i(TAG, "adInfo null");
            return false;
        }
        Map<String, Object> params = adInfo.getParams();
        if (params == null || params.size() == 0) {
            Log.i(TAG, "params nul");
            return false;
        }
        long adCacheStartTime = (long) params.get(KEY_CACHE_START_TIME);
        final long currentTimeMillis = System.currentTimeMillis();
        final String expiredTimeString = (String) params.get(KEY_EXPIRE_TIME);
        long expiredTime = 0;
        if (expiredTimeString != null) {
            try{
                if (expiredTimeString.length() > 0) {
                    expiredTime = Long.parseLong(expiredTimeString);
                }
            }catch (Exception e){
                Log.i(TAG, "expiredTime parse error");
            }

        }
        long between = (currentTimeMillis - adCacheStartTime);
        boolean expiredNow = between > (expiredTime * 1000);
        boolean validate = !expiredNow;
        return validate;
    }

    /**
     * When ads are already cached, this only attempts an insertion and requests nothing. Otherwise
     * it asks the manager for an ad, and on success queues it at the tail and attempts an
     * insertion. Load failures are only logged.
     */
    private void cacheAdView(Activity context) {

        if (cacheList != null && cacheList.size() > 0) {
            Log.d(TAG,"cacheList.size() valid");
            insertFromCacheFinished();
            return;
        }
        if (drawVideoAdManager == null) {
            Log.d(TAG,"drawVideoAdManager null");
            drawVideoAdManager = new DrawVideoAdManager();
        }
        drawVideoAdManager.requestDrawVideo(context, new DrawVideoAdManager.DrawVideoAdCallBack() {
            @Override
            public void loadDrawVideoFail(String message) {
                Log.d(TAG,"drawVideo loadDrawVideoFail message:" + message);
            }

            @Override
            public void loadDrawVideoSuccess(DrawFeedExpressAdCallBack drawFeedExpressAdCallBack) {
                try {
                    Log.d(TAG,"loadDrawVideoSuccess");
                    cacheList.offerLast(drawFeedExpressAdCallBack);
                    insertFromCacheFinished();
                } catch (Throwable e){
                    e.printStackTrace();
                    Log.d(TAG,"loadDrawVideoSuccess error:" + e.getMessage());
                }
            }
        });
    }

    public void init(final Activity context, final TikTokAdapter tikTokAdapter, int initPosition) {
        this.initPosition = initPosition;
        this.context = context;
        this.tikTokAdapter = tikTokAdapter;
        curPosition = initPosition;
        // Replaces the manager with a fresh one, so a request guard held by the previous manager
        // no longer blocks requests.
        drawVideoAdManager = new DrawVideoAdManager();
        cacheAdView(context);
    }

    /**
     * Wraps the ad as a view type 2 draw-express bean and inserts it at finalPosition. Returns
     * false when no valid ad is cached or the insert throws.
     */
    private boolean insertAdView2VideoList(int finalPosition) {
        try {
            Log.i(TAG, "insertAdView2VideoList");
            DrawFeedExpressAdCallBack adView = getAdView();
            if (adView != null) {
                Log.i(TAG, "insert data success");
                CallVideoBean.DrawVideoDataBean dataBean = new CallVideoBean.DrawVideoDataBean();
                dataBean.setDrawExpressAd(adView);
                dataBean.setViewType(2);
                dataBean.setDrawExpressVideoItem(true);
                tikTokAdapter.addData(dataBean, finalPosition);
                return true;
            }
        } catch (Throwable e) {
            Log.i(TAG, "insertAdView2VideoList error:" + e.getMessage());
        }
        Log.i(TAG, "insert data fail");
        return false;
    }

    /**
     * Only forward moves count. Tracing from initPosition 0: position 1 fetches and sets counts to
     * 2/2; position 2 gives 3/3; position 3 reaches 4, fetches and resets to 1; later fetches
     * follow at 6, 9 and onward. Moving back, or moving forward to a position already counted,
     * changes nothing except curPosition.
     */
    public void handleAdItemCache(int currentPosition, int oldPosition) {
        curPosition = currentPosition;
        if (currentPosition > oldPosition) {
            if (currentPosition >= initPosition + dragNextCount) {
                if (dragNextCount == 1) {
                    cacheAdView(context);
                }
                dragInCacheCount++;
                dragNextCount++;
                Log.i(TAG, "drawVideo dragNextCount:" + dragNextCount + ",dragInCacheCount:" + dragInCacheCount);
                if (dragInCacheCount == AD_SERIAL_CACHE_SIZE) {
                    Log.i(TAG, "drawVideo cache ad now");
                    cacheAdView(context);
                    dragInCacheCount = 1;
                }
            }
        }
    }


    /**
     * Does nothing without an adapter. When the list is too short for the target, getAdView is
     * never called, so the ad stays cached for a later retry.
     */
    private void insertFromCacheFinished() {
        final List data = tikTokAdapter != null ? tikTokAdapter.getData() : null;
        if (data == null) {
            return;
        }
        boolean insertResult = false;
        int finalPosition = 0;
        Log.i(TAG,"###curPosition:"+curPosition);
        if (lastInsertPosition == 0) {
            // For example, with curPosition 5 the first ad goes to 8, provided the list holds more
            // than 8 items.
            finalPosition = curPosition + AD_INIT_GAP_INDEX;
            Log.i(TAG, "lastInsertPosition == 0 and data size is " + data.size()+",finalPosition:"+finalPosition);
            if (data.size() > finalPosition) {
                Log.i(TAG, "lastInsertPosition position is " + AD_INIT_GAP_INDEX);
                insertResult = insertAdView2VideoList(finalPosition);
            }
        } else {
            Log.i(TAG, "lastInsertPosition per seven lastInsertPosition:" + lastInsertPosition + ",data size:" + data.size());
            // For example, with last insert at 10 and current at 12, the target is 17.
            if (curPosition - lastInsertPosition < AD_SERIAL_GAP_SIZE) {
                finalPosition = (lastInsertPosition + AD_SERIAL_GAP_SIZE);
                if (data.size() > finalPosition) {
                    Log.i(TAG, "lastInsertPosition position is " + finalPosition);
                    insertResult = insertAdView2VideoList(finalPosition);
                }
            } else {
                // For example, with last insert at 10 and current at 20, the offset is 10 % 7 = 3,
                // giving 23.
                finalPosition = (curPosition - lastInsertPosition) % AD_SERIAL_GAP_SIZE;
                finalPosition = curPosition + finalPosition;
                if(data.size() > finalPosition){
                    Log.i(TAG, "lastInsertPosition position seven from current position is " + finalPosition);
                    insertResult = insertAdView2VideoList(finalPosition);
                }
            }
        }
        Log.i(TAG,"###insertResult:"+insertResult+",finalPosition:"+finalPosition);
        // lastInsertPosition moves only on a real insert, so a skipped attempt is computed again
        // from the old anchor next time.
        if(insertResult) {
            lastInsertPosition = finalPosition;
        }
    }

    /**
     * Removes and returns the oldest valid cached ad, dropping expired ones ahead of it. Returns
     * null when no valid ad is cached or no adapter is set.
     */
    public DrawFeedExpressAdCallBack getAdView() {
        // Without an adapter nothing is polled, so the cache is kept.
        final List data = tikTokAdapter != null ? tikTokAdapter.getData() : null;
        if (data == null) {
            Log.d(TAG,"tikTokAdapter data null");
            return null;
        }
        while (cacheList.size() > 0) {
            DrawFeedExpressAdCallBack drawFeedExpressAdCallBack = cacheList.pollFirst();
            boolean valid = adValid(drawFeedExpressAdCallBack);
            Log.d(TAG,"getAdView adValid:" + valid + ",drawFeedExpressAdCallBack:" + drawFeedExpressAdCallBack);
            if (valid) {
                return drawFeedExpressAdCallBack;
            }
        }
        return null;
    }

    /**
     * cacheList and the shared instance survive this reset.
     */
    public void release() {
        Log.i(TAG, "drawVideo release ad");
        context = null;
        initPosition = 0;
        dragNextCount = 1;
        dragInCacheCount = 1;
        drawVideoAdManager = null;
        tikTokAdapter = null;
        lastInsertPosition = 0;
        curPosition = 0;
    }

    /**
     * Lets the owner retry placement after appending videos, since an earlier attempt may have
     * been skipped because the list was too short.
     */
    public void insertFromNewVideoDataAdded() {
        Log.i(TAG,"insertFromNewVideoDataAdded");
        insertFromCacheFinished();
    }
}
