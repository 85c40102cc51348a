/*
 * Keeps one ad's attributes in a single string-keyed map, with typed getters that cast stored
 * values and fall back to fixed defaults when a key is absent. Most setters write through
 * putValue2, which ignores null values, while some write to the map directly. toCacheJson and
 * fromCacheJson save and restore the whole map under one wrapper key, but only when the canCache
 * flag is set. Several display getters first check a debug system property, so a non-empty
 * property overrides the stored value. Retry counting, expiry checks, cache age, silent-install
 * flags and a list of image entries are all kept in the same map.
 */
package com.norrinix.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlero.immo.Logger;
import com.fenlero.immo.UuidUtil;
import com.norrinix.common.AdKeys;
import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.config.AdSense;
import com.norrinix.config.AdSenseConfig;
import com.norrinix.config.SilentInstallConfig;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据缓存
 *
 */
public class AdDataCache implements AdKeys {
    /**
     * Every ad attribute lives in this map, and toCacheJson serializes exactly this map, so a
     * value kept anywhere else is lost on a cache round trip.
     */
    private Map<String, Object> data = new HashMap<>();
    /**
     * Held in a field rather than in data, so toCacheJson never writes it and an instance rebuilt
     * by fromCacheJson reads false.
     */
    private boolean clickable;

    public AdDataCache() {
        // Stamps the creation time in milliseconds for getCacheElapsedTime. In fromCacheJson,
        // putAllValues runs after this constructor, so a cached "adCacheStartTime" entry replaces
        // the stamp.
        setAdCacheStartTime(System.currentTimeMillis());
    }

    /**
     * Reads the count stored by incrementRetryTimes, or 0 when it was never incremented. The cast
     * expects an Integer.
     */
    private int getRetryTimes() {
        Object retryTimes = data.get("retry_times");
        if (retryTimes != null)
            return (int) retryTimes;
        return 0;
    }

    /**
     * Returns null without serializing unless canCache is true, for example when setCanCache(true)
     * was never called. Otherwise the map is nested under "_CACHE_KEY_", the key that
     * fromCacheJson reads. A serialization error is printed and also yields null.
     */
    public static String toCacheJson(AdDataCache adDataCache) {
        if (!adDataCache.canCache()) {
            return null;
        }
        String cachedJson = null;
        try {
            JSONObject cached = new JSONObject();
            cached.put("_CACHE_KEY_", adDataCache.getData());
            cachedJson = cached.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedJson;
    }

    /**
     * Reverses toCacheJson by parsing the text, taking the map under "_CACHE_KEY_" and copying it
     * into a fresh instance. Returns null when that key is missing or parsing throws. Values come
     * back as the JSON parser's own types, so an AdSense returns as a JSONObject, which getAdSense
     * converts when it is read.
     */
    @SuppressWarnings("unchecked")
    public static AdDataCache fromCacheJson(String cacheJson) {
        Map<String, Object> cachedData = null;
        try {
            Map<String, Object> cached = JSON.parseObject(cacheJson);
            cachedData = (Map<String, Object>) cached.get("_CACHE_KEY_");
            if (cachedData != null) {
                AdDataCache adDataCache = new AdDataCache();
                adDataCache.putAllValues(cachedData);
                return adDataCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setAdName(String adName) {
        // Goes through putValue2, so a null name is ignored and any earlier name stays.
        putValue2("adName", adName);
    }

    public String getAdName() {
        return (String) data.get("adName");
    }

    public void setNetworkType(int networkType) {
        // Writes to the map directly, unlike the putValue2-based setters. getNetworkType returns 1
        // until this is called.
        data.put("network_type", networkType);
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setPpto(String ppto) {
        data.put("ppto", ppto);
    }

    public String getPpto() {
        return (String) data.get("ppto");
    }

    public void setClickFrom(String clickFrom) {
        data.put("click_from", clickFrom);
    }

    public String getClickFrom() {
        return (String) data.get("click_from");
    }

    public void setRequestId(String requestId) {
        data.put("request_id", requestId);
    }

    public void setExpireTime(String expireTime) {
        data.put("expire_time", expireTime);
    }

    public void setAdSense(AdSense adSense) {
        // Stores the object itself. After a cache round trip the entry becomes a JSONObject, and
        // getAdSense handles both shapes.
        data.put("reaper_ad_sense", adSense);
    }

    public void setAdStatus(String adStatus) {
        data.put("ad_status", adStatus);
    }

    public void setPriority(String priority) {
        data.put("priority", priority);
    }

    public void setAdsAdvType(String adsAdvType) {
        data.put("ads_adv_type", adsAdvType);
    }

    public String getAdsAdvType() {
        return (String) data.get("ads_adv_type");
    }

    public void setPolAdsReq(String polAdsReq) {
        data.put("pol_ads_req", polAdsReq);
    }

    public void setPolicyId(String policyId) {
        data.put("policy_id", policyId);
    }

    public void setAdTo(String adTo) {
        data.put("ad_to", adTo);
    }

    public void setCmTo(String cmTo) {
        data.put("cm_to", cmTo);
    }

    public void setHasComponent(boolean hasComponent) {
        data.put("hasComponent", hasComponent);
    }

    public void setComponentName(String componentName) {
        data.put("ComponentName", componentName);
    }

    public void removeView() {
        if (data.containsKey("view")) {
            data.remove("view");
        }
    }

    public void removeActivity() {
        if (data.containsKey("activity")) {
            data.remove("activity");
        }
    }

    public String getOutLockerRequestType() {
        return (String) data.get("out_locker_request_type");
    }

    public void setOutLockerRequestType(String requestType) {
        data.put("out_locker_request_type", requestType);
    }

    public void setOutLockerStyle(String style) {
        data.put("out_locker_style", style);
    }

    public String getOutLockerStyle() {
        return (String) data.get("out_locker_style");
    }

    public void setOutDesktopRequestType(String requestType) {
        data.put("out_desktop_request_type", requestType);
    }

    public String getOutDesktopRequestType() {
        return (String) data.get("out_desktop_request_type");
    }

    public void setOutDesktopStyle(String style) {
        data.put("out_desktop_style", style);
    }

    public String getOutDesktopStyle() {
        return (String) data.get("out_desktop_style");
    }

    public void setOst(String ost) {
        data.put("ost", ost);
    }

    public void setSkipBtnPos(String pos) {
        data.put("skip_btn_pos", pos);
    }

    public void setSkipBtnSize(String size) {
        data.put("skip_btn_size", size);
    }

    public void setShowOpenCd(String showOpenCd) {
        data.put("show_open_cd", showOpenCd);
    }

    public void setIconPos(String pos) {
        data.put("icon_pos", pos);
    }

    public void setIconSize(String iconSize) {
        data.put("icon_size", iconSize);
    }

    public void setIconStyle(String iconStyle) {
        data.put("icon_style", iconStyle);
    }

    public void markSilentEffective() {
        // isSilentEffective reads false until this runs. Once set, the flag is removed only by
        // editing the map returned from getData.
        data.put("silent_effective", true);
    }

    public boolean isSilentEffective() {
        Object silentEffective = data.get("silent_effective");
        return silentEffective != null && (boolean) silentEffective;
    }

    public void setAdType(String adType) {
        putValue2("adType", adType);
    }

    public String getAdType() {
        return (String) data.get("adType");
    }

    public void setAdSourceText(String adSourceText) {
        putValue2("ad_source_text", adSourceText);
    }

    public String getAdSourceText() {
        return (String) data.get("ad_source_text");
    }

    public void setBrandName(String brandName) {
        putValue2("brandName", brandName);
    }

    public String getBrandName() {
        return (String) data.get("brandName");
    }

    public void setAdSourceBitmap(Bitmap bitmap) {
        putValue2("adSourceBitmap", bitmap);
    }

    public Bitmap getAdSourceBitmap() {
        return (Bitmap) data.get("adSourceBitmap");
    }

    public String getFloatIconPos() {
        // A non-empty debug property takes precedence over the stored "icon_pos". The size and
        // style getters below follow the same override order.
        String pos = Device.getSystemProperty("debug.reaper.splash.float_icon_pos", "");
        if (!TextUtils.isEmpty(pos)) {
            return pos;
        }
        return (String) data.get("icon_pos");
    }

    public String getFloatIconSize() {
        String size = Device.getSystemProperty("debug.reaper.splash.float_icon_size", "");
        if (!TextUtils.isEmpty(size)) {
            return size;
        }
        return (String) data.get("icon_size");
    }

    public String getFloatIconStyle() {
        String style = Device.getSystemProperty("debug.reaper.splash.float_icon_style", "");
        if (!TextUtils.isEmpty(style)) {
            return style;
        }

        return (String) data.get("icon_style");
    }

    public String getSplashShowType() {
        // 兼容adb命令调试adb shell setprop debug.reaper.splash.show_type xxxx
        String splashShowType = Device.getSystemProperty("debug.reaper.splash.show_type", "");
        if (!TextUtils.isEmpty(splashShowType)) {
            return splashShowType;
        }
        return (String) data.get("ost");
    }

    public String getBtnIconUrl() {
        return (String) data.get("btnIconUrl");
    }

    public void setBtnIconUrl(String btnIconUrl) {
        putValue2("btnIconUrl", btnIconUrl);
    }

    public String getSkipBtnPos() {
        // 兼容adb命令调试adb shell setprop debug.reaper.skip.pos xxxx
        String pos = Device.getSystemProperty("debug.reaper.skip.pos", "");
        if (!TextUtils.isEmpty(pos))
            return pos;
        return (String) data.get("skip_btn_pos");
    }

    public String getSkipBtnSize() {
        // 兼容adb命令调试adb shell setprop debug.reaper.skip.size xxxx
        String size = Device.getSystemProperty("debug.reaper.skip.size", "");
        if (!TextUtils.isEmpty(size))
            return size;
        return (String) data.get("skip_btn_size");
    }

    public String getShowOpenCd() {
        // 兼容adb命令调试adb shell setprop debug.reaper.skip_show_count
        String size = Device.getSystemProperty("debug.reaper.skip_show_count", "");
        if (!TextUtils.isEmpty(size))
            return size;
        return (String) data.get("show_open_cd");
    }

    /**
     * 只有值为"2"时返回false，其余情况均返回true
     *
     * @return
     */
    public boolean isSkipShowCountValid() {
        // Because the value may come from the debug property, setting that property to "2"
        // disables the count whatever value is stored.
        String value = getShowOpenCd();
        if ("1".equals(value)) {
            return true;
        }

        if ("2".equals(value)) {
            return false;
        }

        return true;
    }

    public void setImgSize(int width, int height) {
        // Writes three entries: width, height and the combined "W*H" string. For example, 1080 and
        // 720 give "1080*720".
        String imgSize = "" + width + "*" + height;
        setImgWidth(width);
        setImgHeight(height);
        putValue2("imgSize", imgSize);
    }

    public void setBtnUrl(String btnUrl) {
        putValue2("btnurl", btnUrl);
    }

    public void setAdPosId(String adPosId) {
        putValue2("adPosId", adPosId);
    }

    public void setContentType(int contentType) {
        putValue2("contentType", contentType);
    }

    public void setActionType(int actionType) {
        putValue2("actionType", actionType);
    }

    public void setImgUrl(String imgUrl) {
        putValue2("imgUrl", imgUrl);
    }

    public void setImgWidth(int width) {
        putValue2("imgWidth", width);
    }

    public void setImgHeight(int height) {
        putValue2("imgHeight", height);
    }

    public void setImgFile(String imgFile) {
        putValue2("imgFile", imgFile);
    }

    public void setImgFiles(List<File> imgFiles) {
        putValue2("imgFiles", imgFiles);
    }


    public void setVideoUrl(String videoUrl) {
        putValue2("videoUrl", videoUrl);
    }

    public void setVideoDuration(int duration) {
        putValue2("videoDuration", duration);
    }

    public void setAdSourceUrl(String adSourceUrl) {
        putValue2("adSourceUrl", adSourceUrl);
    }

    public void setAdsenseUniId(String adsenseUniId) {
        putValue2("adsense_uni_id", adsenseUniId);
    }

    public String getAdsenseUniId() {
        return (String) data.get("adsense_uni_id");
    }

    public void setBtnText(String btnText) {
        putValue2("btnText", btnText);
    }

    public void setAdLocalAppId(String adLocalAppId) {
        putValue2("adLocalAppId", adLocalAppId);
    }

    public String getAdLocalAppId() {
        return (String) data.get("adLocalAppId");
    }

    public void setAdLocalPosId(String adLocalPosId) {
        putValue2("adLocalPosId", adLocalPosId);
    }

    public String getAdLocalPosId() {
        return (String) data.get("adLocalPosId");
    }

    public void setTitle(String title) {
        putValue2("title", title);
    }

    public void setDesc(String desc) {
        putValue2("desc", desc);
    }

    public void setImgUrls(List<String> imgUrls) {
        putValue2("imgUrls", imgUrls);
    }

    @SuppressWarnings("unchecked")
    public List<String> getImgUrls() {
        return (List<String>) data.get("imgUrls");
    }

    public void setAppIconUrl(String appIconUrl) {
        putValue2("appIconUrl", appIconUrl);
    }

    public void setAppName(String appName) {
        putValue2("appName", appName);
    }

    public void setAppPackageName(String appPackageName) {
        putValue2("appPackageName", appPackageName);
    }

    public void setAppVersionCode(int appVersionCode) {
        putValue2("appVersionCode", appVersionCode);
    }

    /**
     * 设置应用大小
     */
    public void setAppSize(long appSize) {
        putValue2("appSize", appSize);
    }

    public void setDownloadUrl(String downloadUrl) {
        putValue2("download_url", downloadUrl);
    }

    /**
     * Reads false when unset. The flag is written by setSilentI, which applyAdSenseConfig also
     * calls.
     */
    public boolean isSilentI() {
        Object silentI = data.get("silent_i");
        return silentI != null && (boolean) silentI;
    }

    public void setSilentI(boolean silentI) {
        data.put("silent_i", silentI);
    }

    public boolean isSilentO() {
        Object silentO = data.get("silent_o");
        return silentO != null && (boolean) silentO;
    }

    public void setSilentO(boolean silentO) {
        data.put("silent_o", silentO);
    }

    /**
     * Returns 2 when no content type was stored. toReaperJson reports this default as well.
     */
    public int getContentType() {
        Object contentType = data.get("contentType");
        if (contentType == null) {
            return 2;
        }
        return (int) contentType;
    }

    /**
     * Returns 1 when no action type was stored.
     */
    public int getActionType() {
        Object actionType = data.get("actionType");
        if (actionType == null) {
            return 1;
        }
        return (int) actionType;
    }

    public String getImgUrl() {
        return (String) data.get("imgUrl");
    }

    /**
     * Returns a File only when a path is stored and that file exists right now, so the caller gets
     * null both when there is no path and when the file was removed.
     */
    public File getImgFile() {
        String imgFilePath = (String) data.get("imgFile");
        if (imgFilePath != null) {
            File file = new File(imgFilePath);
            if (file.exists())
                return file;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<File> getImgFiles() {
        return (List<File>) data.get("imgFiles");
    }

    public int getImgWidth() {
        return getIntValue("imgWidth");
    }

    public int getImgHeight() {
        return getIntValue("imgHeight");
    }

    /**
     * Returns -1 to mark a layout that was never set.
     */
    public int getPictureTextLayout() {
        Object layout = data.get("pictureTextLayout");
        if (layout == null) {
            return -1;
        }
        return (int) layout;
    }

    public String getImgSize() {
        return (String) data.get("imgSize");
    }

    public void setPictureTextLayout(int layout) {
        putValue2("pictureTextLayout", layout);
    }

    public String getVideoUrl() {
        return (String) data.get("videoUrl");
    }

    public int getVideoDuration() {
        Object videoDuration = data.get("videoDuration");
        if (videoDuration != null) {
            return (int) videoDuration;
        }
        return 0;
    }

    /**
     * Central write path: it skips empty keys and null values, so setters that use it can replace
     * an entry but never clear it. Setters that call data.put directly can store null.
     */
    private void putValue2(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            data.put(key, value);
        }
    }

    /**
     * Returns -999 for a coordinate that was never recorded. The three coordinate getters below
     * use the same sentinel.
     */
    public int getUpX() {
        Object value = data.get("upX");
        if (value == null) {
            return -999;
        }
        return (int) value;
    }

    public int getUpY() {
        Object value = data.get("upY");
        if (value == null) {
            return -999;
        }
        return (int) value;
    }

    public int getDownX() {
        Object value = data.get("downX");
        if (value == null) {
            return -999;
        }
        return (int) value;
    }

    public int getDownY() {
        Object value = data.get("downY");
        if (value == null) {
            return -999;
        }
        return (int) value;
    }

    public void setDownloadProgress(int percent) {
        putValue2("download_progress", percent);
    }

    /**
     * Returns -1 until setDownloadProgress stores a percentage.
     */
    public int getDownloadProgress() {
        Object downloadProgress = data.get("download_progress");
        if (downloadProgress != null) {
            return (int) downloadProgress;
        }
        return -1;
    }

    public String getAppDownloadFile() {
        return (String) data.get("appDownloadFile");
    }

    public void setAppDownloadFile(String appDownloadFile) {
        putValue2("appDownloadFile", appDownloadFile);
    }

    /**
     * Returns quietly when the path is empty or the file is already gone. The path entry stays in
     * the map whether or not deletion succeeds, and the outcome is logged together with the uuid.
     */
    public void deleteAppDownloadFile() {
        String path = getAppDownloadFile();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                Logger.log("delete app download file success. uuid:" + getUuid() + " path:" + path);
            } else {
                Logger.log("delete app download file failed. uuid:" + getUuid() + " path:" + path);
            }
        }
    }

    /**
     * 获取开机全屏广告展示类型，支持调试命令
     */
    public String getSplashFullScreen() {
        // 兼容adb命令调试adb shell setprop debug.reaper.splash.fullscreen xxxx
        String pos = Device.getSystemProperty("debug.reaper.splash.fullscreen", "");
        // A literal "null" property value is treated the same as no override.
        if (!TextUtils.isEmpty(pos) && !"null".equals(pos)) {
            return pos;
        }
        // Falls back first to this instance's stored type, then to the shared static on
        // ReaperSplashManager. For example, with no stored type and the static holding "full", the
        // method returns "full".
        String typeSplashFullScreen = (String) data.get("type_splash_full_screen");
        pos = TextUtils.isEmpty(typeSplashFullScreen) ?
                ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE : typeSplashFullScreen;

        // 使用一次后恢复成默认样式
        ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE = "";
        // The static was cleared just before this return, so a later call sees "" unless a stored
        // entry, the debug property or a new setSplashFullScreen supplies a value. The debug
        // branch above returns early and leaves the static unchanged.
        return pos;
    }

    public void setSplashFullScreen(String splashFullScreen) {
        // Updates both the process-wide static read by getSplashFullScreen and this instance's
        // entry. Any instance without its own entry sees the most recent call made on any
        // instance. Because data.put is used directly, a null is stored too.
        ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE = splashFullScreen;
        data.put("type_splash_full_screen", splashFullScreen);
    }

    /**
     * Same existence check as getImgFile: a stored path whose file is missing gives null.
     */
    public File getSmallImgFile() {
        String smallImgFilePath = (String) data.get("smallImgFile");
        if (smallImgFilePath != null) {
            File file = new File(smallImgFilePath);
            if (file.exists())
                return file;
        }
        return null;
    }

    public void setSmallImgFile(String smallImgFile) {
        putValue2("smallImgFile", smallImgFile);
    }

    public String getSmallImgUrl() {
        return (String) data.get("smallImgUrl");
    }

    public void setSmallImgUrl(String smallImgUrl) {
        putValue2("smallImgUrl", smallImgUrl);
    }

    public void setAvail(boolean isAvail) {
        putValue2("isAvail", isAvail);
    }

    /**
     * Unlike the other boolean flags, an absent entry reads as true.
     */
    public boolean isAvail() {
        Object isAvail = data.get("isAvail");
        if (isAvail == null) {
            return true;
        }
        return (boolean) isAvail;
    }

    public String getTitle() {
        return (String) data.get("title");
    }

    public String getDesc() {
        return (String) data.get("desc");
    }

    public String getBtnText() {
        return (String) data.get("btnText");
    }

    public String getAdStatus() {
        return (String) data.get("ad_status");
    }

    public String getAdSourceUrl() {
        return (String) data.get("adSourceUrl");
    }

    public AdSense getAdSense() {
        // A JSONObject, as produced by fromCacheJson, is converted into a new AdSense on every
        // call. An object stored by setAdSense is returned as it is.
        Object adSense = data.get("reaper_ad_sense");
        if (adSense instanceof JSONObject) {
            return JSON.toJavaObject((JSONObject) adSense, AdSense.class);
        }
        if (adSense != null) {
            return (AdSense) adSense;
        }
        return null;
    }

    public String getPolAdsReq() {
        return (String) data.get("pol_ads_req");
    }

    public String getAdTo() {
        return (String) data.get("ad_to");
    }

    public String getCmTo() {
        return (String) data.get("cm_to");
    }

    public String getUuid() {
        return (String) data.get("uuid");
    }

    public String getBtnUrl() {
        return (String) data.get("btnurl");
    }

    public String getDownloadUrl() {
        return (String) data.get("download_url");
    }

    public boolean hasComponent() {
        Object hasComponent = data.get("hasComponent");
        return hasComponent != null && (boolean) hasComponent;
    }

    public boolean isComponentClicked() {
        Object componentClicked = data.get("isComponentClicked");
        return componentClicked != null && (boolean) componentClicked;
    }

    public boolean isRenderComponent() {
        Object renderComponent = data.get("isRenderComponent");
        return renderComponent != null && (boolean) renderComponent;
    }

    public String getComponentName() {
        return (String) data.get("ComponentName");
    }

    public String getAdLogUrl() {
        return (String) data.get("adLogUrl");
    }

    public void setAdLogUrl(String adLogUrl) {
        putValue2("adLogUrl", adLogUrl);
    }

    public String getRequestId() {
        return (String) data.get("request_id");
    }

    public String getExpireTime() {
        // An absent expiry reads as "0". String.valueOf accepts a number as well as a string,
        // which covers a value parsed back from cache JSON.
        Object expireTime = data.get("expire_time");
        if (expireTime == null) {
            return "0";
        } else {
            return String.valueOf(expireTime);
        }
    }

    /**
     * Unboxes the stored value as an Integer and returns 0 when the key is absent. A stored value
     * of another type, such as a Long, throws ClassCastException.
     */
    public int getIntValue(String key) {
        Object obj = data.get(key);
        if (obj != null) {
            return (int) obj;
        }
        return 0;
    }

    public AdRequestPolicy getRequestPolicy() {
        return (AdRequestPolicy) data.get("AdRequestPolicy");
    }

    public void setRequestPolicy(AdRequestPolicy policy) {
        data.put("AdRequestPolicy", policy);
    }

    public void setAdCallback(AdCallBack callback) {
        data.put("ad_callback", callback);
    }

    public String getPriority() {
        return (String) data.get("priority");
    }

    public String getPolicyId() {
        return (String) data.get("policy_id");
    }

    public String getAppIconUrl() {
        return (String) data.get("appIconUrl");
    }

    public String getAppName() {
        return (String) data.get("appName");
    }

    public String getAppPackageName() {
        return (String) data.get("appPackageName");
    }

    public int getAppVersionCode() {
        Object appVersionCode = data.get("appVersionCode");
        if (appVersionCode == null) {
            return 0;
        } else {
            return (int) appVersionCode;
        }
    }

    /**
     * Accepts either an Integer or a Long, since a value parsed from JSON may have either type.
     * For example, 52428800 comes back as an Integer. An absent entry or any other type gives 0.
     */
    public long getAppSize() {
        if (data.containsKey("appSize")) {
            Object appSizeObj = data.get("appSize");
            if (appSizeObj instanceof Integer) {
                return (Integer) appSizeObj;
            } else if (appSizeObj instanceof Long) {
                return (long) appSizeObj;
            }
        }
        return 0;
    }

    /**
     * Returns 1 when setNetworkType was never called.
     */
    public int getNetworkType() {
        Object networkType = data.get("network_type");
        if (networkType == null) {
            return 1;
        }
        return (int) networkType;
    }

    public boolean isAppDetailPageAutoDownload() {
        Object isAppDetailPageAutoDownload = data.get("isAppDetailPageAutoDownload");
        return isAppDetailPageAutoDownload != null && (boolean) isAppDetailPageAutoDownload;
    }

    public void setAppDetailPageAutoDownload(boolean isAppDetailPageAutoDownload) {
        data.put("isAppDetailPageAutoDownload", isAppDetailPageAutoDownload);
    }

    /**
     * Allows loading while fewer than three retries are counted: counts 0, 1 and 2 pass, and 3
     * fails.
     */
    public boolean canRetryLoad() {
        return getRetryTimes() < 3;
    }

    /**
     * Starts from 0 when no count is stored, so the first call stores 1, which makes canRetry
     * true.
     */
    public void incrementRetryTimes() {
        data.put("retry_times", getRetryTimes() + 1);
    }

    /**
     * True only after incrementRetryTimes has run at least once.
     */
    public boolean canRetry() {
        return getRetryTimes() > 0;
    }

    public String getAdPosId() {
        return (String) data.get("adPosId");
    }

    /**
     * Fetches the silent-install configs for the stored position id and adsense id, then applies
     * the first one whose pkgName equals the stored package name. "1" enables a flag and any other
     * value disables it. With no package name, no configs or no match, both flags stay as they
     * were.
     */
    public void applyAdSenseConfig(Context context) {
        String appPackageName = getAppPackageName();
        if (!TextUtils.isEmpty(appPackageName)) {
            String adId = getAdPosId();
            String adsenseUniId = getAdsenseUniId();
            List<SilentInstallConfig> silentInstallConfigs = AdSenseConfig.getSilentInstallConfigs(adId,
                    adsenseUniId);
            if (silentInstallConfigs != null) {
                for (SilentInstallConfig installConfig : silentInstallConfigs) {
                    if (appPackageName.equals(installConfig.pkgName)) {
                        setSilentI("1".equals(installConfig.silentInstall));
                        setSilentO("1".equals(installConfig.silentOpen));
                        return;
                    }
                }
            }
        }
    }

    public boolean isOpenAppDetailPage() {
        Object isOpenAppDetailPage = data.get("isOpenAppDetailPage");
        return isOpenAppDetailPage != null && (boolean) isOpenAppDetailPage;
    }

    public void setOpenAppDetailPage(boolean openAppDetailPage) {
        data.put("isOpenAppDetailPage", openAppDetailPage);
    }

    public boolean isDeepLink() {
        Object isDeepLink = data.get("isDeepLink");
        return isDeepLink != null && (boolean) isDeepLink;
    }

    public void setDeepLink(boolean deepLink) {
        putValue2("isDeepLink", deepLink);
    }

    public String getDeepLinkUrl() {
        return (String) data.get("deepLinkUrl");
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        putValue2("deepLinkUrl", deepLinkUrl);
    }

    /**
     * Returns 0 when unset. The cast expects the Long that setAdCacheStartTime writes.
     */
    public long getAdCacheStartTime() {
        Object adCacheStartTime = data.get("adCacheStartTime");
        if (adCacheStartTime == null) {
            return 0;
        }
        return (long) adCacheStartTime;
    }

    public void setAdCacheStartTime(long adCacheStartTime) {
        putValue2("adCacheStartTime", adCacheStartTime);
    }

    /**
     * The expire time is read as seconds and compared against a millisecond clock. For example,
     * "120" becomes 120000, so a currentTime of 120001 is expired. With no stored expiry, "0"
     * makes any positive time expired. A non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    public boolean isExpired(long currentTime) {
        return currentTime > Long.parseLong(getExpireTime()) * 1000;
    }

    /**
     * Milliseconds since the start time. For a fresh instance that is the constructor's stamp; for
     * a restored one it is the cached value.
     */
    public long getCacheElapsedTime() {
        return System.currentTimeMillis() - getAdCacheStartTime();
    }

    /**
     * Returns the live map rather than a copy, so edits through it change this instance and bypass
     * the null filtering in putValue2.
     */
    public Map<String, Object> getData() {
        return data;
    }

    public void ensureUuid() {
        // Generates an id only once. Later calls keep the existing uuid, including one restored
        // from cache.
        if (!data.containsKey("uuid")) {
            putValue2("uuid", UuidUtil.generate());
        }
    }

    public Object getValue(String key) {
        return data.get(key);
    }

    public void putValue(String key, Object value) {
        putValue2(key, value);
    }

    public void putAllValues(Map<String, Object> map) {
        // Entries from the given map overwrite existing keys, and a null map is ignored.
        // fromCacheJson relies on this to restore a whole cached map.
        if (map != null) {
            data.putAll(map);
        }
    }

    @Override
    public String toString() {
        // Built from toReaperJson, so the text shows getter results and defaults rather than the
        // raw map.
        return toReaperJson().toJSONString();
    }

    public ReaperJSONObject toReaperJson() {
        // Takes every field from its getter, so defaults appear in the output: ContentType 2,
        // ActionType 1, NetworkType 1 and ExpireTime "0". ImgFile is null when the file no longer
        // exists. The flat object is nested under "AdInfo" before it is returned.
        ReaperJSONObject json = new ReaperJSONObject();
        json.put("Uuid", getUuid());
        json.put("RequestId", getRequestId());
        json.put("AdSource", getAdName());
        json.put("AdPosId", getAdPosId());
        json.put("AdStatus", getAdStatus());
        json.put("Title", getTitle());
        json.put("Desc", getDesc());
        json.put("BtnText", getBtnText());
        json.put("AdLocalAppId", getAdLocalAppId());
        json.put("AdLocalPosId", getAdLocalPosId());
        json.put("ContentType", getContentType());
        json.put("ActionType", getActionType());

        json.put("ExpireTime", getExpireTime());
        json.put("SilentI", isSilentI());
        json.put("SilentO", isSilentO());
        json.put("CanCache", canCache());
        json.put("Priority", getPriority());

        json.put("ImgUrl", getImgUrl());
        json.put("ImgSize", getImgSize());
        json.put("ImgFile", getImgFile());
        json.put("ImgUrls", getImgUrls());

        json.put("VideoUrl", getVideoUrl());
        json.put("VideoDuration", getVideoDuration());
        json.put("AdSourceLogoUrl", getAdSourceUrl());
        json.put("AdSourceText", getAdSourceText());
        json.put("BtnUrl", getBtnUrl());
        json.put("BrandName", getBrandName());

        json.put("AppIconUrl", getAppIconUrl());
        json.put("AppName", getAppName());
        json.put("AppPackageName", getAppPackageName());
        json.put("AppVersionCode", getAppVersionCode());
        json.put("AppSize", getAppSize());

        json.put("NetworkType", getNetworkType());
        json.put("IsDeepLink", isDeepLink());
        json.put("DeepLinkUrl", getDeepLinkUrl());
        json.put("OpenAppDetailPage", isOpenAppDetailPage());
        json.put("AppDetailPageAutoDownload", isAppDetailPageAutoDownload());
        json.put("ClickFrom", getClickFrom());
        json.put("HasComponent", hasComponent());
        json.put("ComponentName", getComponentName());
        json.put("CmTo", getCmTo());
        json.put("AdTo", getAdTo());
        json.put("AdsAdvType", getAdsAdvType());

        ReaperJSONObject adInfoJson = new ReaperJSONObject();
        adInfoJson.put("AdInfo", json);
        return adInfoJson;
    }

    public boolean canCache() {
        // False unless setCanCache(true) has stored true. toCacheJson returns null while this is
        // false.
        Object canCache = data.get("canCache");
        return canCache != null && (boolean) canCache;
    }

    public void setCanCache(boolean canCache) {
        putValue2("canCache", canCache);
    }

    public int getCsjSiInterval() {
        // Returns 0 when no interval was stored.
        Object csjSiInterval = data.get("csj_si_interval");
        if (csjSiInterval != null) {
            return (int) csjSiInterval;
        }
        return 0;
    }

    public void setCsjSiInterval(int csjSiInterval) {
        data.put("csj_si_interval", csjSiInterval);
    }

    @SuppressWarnings("unchecked")
    public void setImageItemFile(String url, File file) {
        // Attaches the file to the first image entry whose "url" equals the given url. A null url,
        // no list or no match leaves everything unchanged, and putFile also ignores a null file.
        if (url == null) {
            return;
        }
        List<Map<String, Object>> imageList = (List<Map<String, Object>>) data.get("imageList");
        if (imageList != null) {
            for (Map<String, Object> imageItem : imageList) {
                if (url.equals(imageItem.get("url"))) {
                    ImageItem.putFile(imageItem, file);
                    return;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addImageItem(ImageItem imageItem) {
        // Creates and stores the list on first use. Because the map keeps the list reference,
        // later items are appended to the stored list directly. Each item is copied into a map by
        // toMap, so later changes to the ImageItem object do not reach the stored entry.
        List<Map<String, Object>> imageList = (List<Map<String, Object>>) data.get("imageList");
        if (imageList == null) {
            imageList = new ArrayList<>();
            putValue2("imageList", imageList);
        }
        imageList.add(ImageItem.toMap(imageItem));
    }

    /**
     * Describes one entry of "imageList". It is never stored itself, only converted to a map by
     * toMap.
     */
    public static class ImageItem {
        /**
         * Codes stored under "type". Every constructor starts with 0, the image code, unless a
         * type is passed in.
         */
        public static final int TYPE_IMAGE = 0;
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_GIF = 2;

        private String md5;
        private File file;
        private int width;
        private int height;
        private int type;
        private String url;

        public ImageItem(String url) {
            this.width = 0;
            this.height = 0;
            this.type = 0;
            this.url = url;
        }

        public ImageItem(String url, int width, int height) {
            // The fields are reset to 0 first and then overwritten with the given width and
            // height.
            this.width = 0;
            this.height = 0;
            this.type = 0;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public ImageItem(String url, int type) {
            this.width = 0;
            this.height = 0;
            this.type = 0;
            this.url = url;
            this.type = type;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * A null file is ignored, so any file already in the entry stays.
         */
        private static void putFile(Map<String, Object> imageItem, File file) {
            if (file != null) {
                imageItem.put("file", file);
            }
        }

        /**
         * Leaves out null strings and files and zero sizes, so a size of 0 and an absent size look
         * the same. "type" is always written; for example, new ImageItem("u") gives {url=u,
         * type=0}.
         */
        private static Map<String, Object> toMap(ImageItem imageItem) {
            Map<String, Object> details = new HashMap<>();
            if (imageItem.url != null) {
                details.put("url", imageItem.url);
            }
            if (imageItem.md5 != null) {
                details.put("md5", imageItem.md5);
            }
            if (imageItem.file != null) {
                details.put("file", imageItem.file);
            }
            if (imageItem.width != 0) {
                details.put("width", imageItem.width);
            }
            if (imageItem.height != 0) {
                details.put("height", imageItem.height);
            }
            details.put("type", imageItem.type);

            return details;
        }
    }
}
