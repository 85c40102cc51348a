/*
 * Loads native ads through ReaperAdSDK and keeps a map of page-id flags so callers can record
 * which pages have already asked for an ad. requestNativeAd does nothing until the SDK reports it
 * is initialized. Once it is, the method reports a page view for the position id and then starts
 * the load, and results go only to the listener that was passed in. The flag map changes only
 * through setPageRequest and clear, and clear empties it so every page reads as not requested
 * again.
 */
package com.syvotia.module.callshowbase.reaper;

import android.content.Context;

import com.syvotia.module.callshowbase.SLog;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdHelper {
    public static final String TAG = "NativeAdHelper";
    public Context mContext;
    List<NativeAdCallBack> mList = new ArrayList<>();
    private NativeAdCallBack mRenderSuccessAd;
    private Map<Integer, Boolean> mRequestPageMap;

    public NativeAdHelper(Context context) {
        mContext = context;
        mRequestPageMap = new HashMap<>();
    }

    public void clear() {
        mRequestPageMap.clear();
    }

    public boolean getPageRequest(int pageId) {
        // A page that was never set reads as false; the null check prevents unboxing a missing
        // entry.
        if (mRequestPageMap != null && mRequestPageMap.get(pageId) != null) {
            return mRequestPageMap.get(pageId);
        }
        return false;
    }

    public int getPageRequestMappingSize() {
        return mRequestPageMap.size();
    }

    public void requestNativeAd(String adPositionId, NativeAdListener nativeAdListener) {
        if (!ReaperAdSDK.isInited()) {
            SLog.i(TAG, "ReaperAdSDK is not init");
            return;
        }

        mList.clear();
        // 调用 reportPV(posId)，用来上报广告请求
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);
        // 创建广告位 id 对象
        ReaperAdSpace adSpace = new ReaperAdSpace(adPositionId);
        // 调用聚合广告拉取广告接口
        ReaperAdSDK.getLoadManager().loadNativeAd(adSpace, nativeAdListener);
    }

    public void setPageRequest(int pageId, boolean request) {
        mRequestPageMap.put(pageId, request);
    }
}
