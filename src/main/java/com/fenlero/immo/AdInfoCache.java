/*
 * Keeps per-ad state keyed by a uuid string and relays events between callers and the ad objects.
 * Four concurrent maps hold, for each uuid, a download listener, an AdDataCache object, an AdInfo
 * and the View it was last shown in. Show and click events go to the AdInfo, download and install
 * events go to the registered listener, and download or pause requests go through the
 * AdCacheManager. A click only reaches its AdInfo after saveAdInfo and then notifyAdShow have run
 * for that uuid. Download requests need setCacheManager to have been called first.
 */
package com.fenlero.immo;

import android.view.View;

import com.norrinix.ad.AdDataCache;
import com.norrinix.aidl.DownloadAppListener;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdInfoCache {
    private static final String TAG = "AdInfoCache";
    private static AdInfoCache instance;

    /**
     * 缓存广告回调监听
     */
    private Map<String, DownloadAppListener> listeners = new ConcurrentHashMap<>();
    /**
     * 缓存后台单例广告对象
     */
    private Map<String, AdDataCache> adObjects = new ConcurrentHashMap<>();
    /**
     * uuid 和 AdInfo 映射的Map
     */
    private Map<String, AdInfo> adInfos = new ConcurrentHashMap<>();
    /**
     * 展示时保存的 view，点击回调时使用
     */
    private Map<String, View> views = new ConcurrentHashMap<>();

    /**
     * Left null until setCacheManager is called; requestDownloadApp and requestPause log and
     * return while it is null.
     */
    private AdCacheManager cacheManager;

    public static AdInfoCache getInstance() {
        if (instance == null) {
            instance = new AdInfoCache();
        }
        return instance;
    }

    private AdInfoCache() {

    }

    /**
     * Lookup shared by show and click handling; it returns null for an unknown uuid, and a null
     * uuid throws because ConcurrentHashMap rejects null keys.
     */
    private AdInfo getAdInfo(String uuid) {
        AdInfo info = adInfos.get(uuid);
        Logger.debug(TAG, "get AdInfo. uuid: " + uuid + " " + info);
        return info;
    }

    /**
     * Indexed by the object's own uuid, so saving a second object with the same uuid replaces the
     * first; a null uuid throws NullPointerException from the map.
     */
    public void saveAdObject(AdDataCache object) {
        Logger.debug(TAG, "save AdInfo. " + object);
        adObjects.put(object.getUuid(), object);
    }

    public void setCacheManager(AdCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void saveAdInfo(AdInfo adInfo) {
        Logger.debug(TAG, "save AdInfo. " + adInfo);
        adInfos.put(adInfo.getUuid(), adInfo);
    }

    /**
     * Detaches the stored object's activity and view but keeps the object in adObjects; an unknown
     * uuid does nothing, and removal is left to removeAdObject.
     */
    public void closeAd(String uuid) {
        AdDataCache object = adObjects.get(uuid);
        if (object != null) {
            object.removeActivity();
            object.removeView();
        }
    }


    /**
     * Negative progress is dropped before the listener lookup, so for example -1 never reaches
     * onProgress, while 0 and above are passed on unchanged.
     */
    public void notifyDownloadProgress(String uuid, int progress) {
        if (progress < 0) {
            Logger.debug(TAG, "notifyDownloadProgress. progress: " + progress + " uuid: " + uuid + ", ignore notify");
            return;
        }
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyDownloadProgress. progress: " + progress + " uuid: " + uuid + ", listener: " + listener);
        if (listener != null) {
            // An Exception thrown by the listener is logged and swallowed here, as in each notify
            // method below, so it does not propagate back to the caller.
            try {
                listener.onProgress(uuid, progress);
            } catch (Exception e) {
                Logger.error(TAG, "notifyDownloadProgress. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Both the AdInfo and the view saved by notifyAdShow must exist; a click arriving before the
     * ad was shown, or after removeAdInfo, is only logged. The coordinates are passed on as given,
     * with a null first argument.
     */
    public void onAdClicked(String uuid, int x, int y, int w, int h) {
        AdInfo info = getAdInfo(uuid);
        if (info != null) {
            View view = views.get(uuid);
            if (view != null) {
                info.onAdClicked(null, view, x, y, w, h);
            } else {
                Logger.debug(TAG, "onAdClicked. view is null, uuid: " + uuid);
            }
        } else {
            Logger.debug(TAG, "onAdClicked. ad info is null, uuid: " + uuid);
        }
    }

    /**
     * The view is stored only after onAdShow returns, so if that call throws, later clicks for
     * this uuid find no view and are dropped.
     */
    public void notifyAdShow(String uuid, View view) {
        AdInfo info = getAdInfo(uuid);
        if (info != null) {
            info.onAdShow(view);
            views.put(uuid, view);
        } else {
            Logger.debug(TAG, "onAdShow. ad info is null, uuid: " + uuid);
        }
    }


    /**
     * A null uuid or listener is ignored rather than passed to the map, which would throw;
     * registering again for the same uuid replaces the earlier listener.
     */
    public void registerListener(String uuid, DownloadAppListener listener) {
        if (uuid == null || listener == null) {
            return;
        }
        listeners.put(uuid, listener);
    }

    /**
     * t must be non-null because its toString is built into the log message before the listener
     * check; the listener receives only the message text, which may be null.
     */
    public void notifyError(String uuid, Throwable t) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyError. uuid: " + uuid + " listener: " + listener + " throwable: " + t.toString());
        if (listener != null) {
            try {
                listener.onFinish(uuid, t.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, "notifyError. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyDownloadComplete(String uuid) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyDownloadComplete. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onComplete(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyDownloadComplete. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    public void onComponentClicked(String uuid, int x, int y, int w, int h) {
        AdInfo info = getAdInfo(uuid);
        if (info != null) {
            View view = views.get(uuid);
            if (view != null) {
                info.onComponentClicked(null, view, x, y, w, h);
            } else {
                Logger.debug(TAG, "onComponentClicked. view is null, uuid: " + uuid);
            }
        } else {
            Logger.debug(TAG, "onComponentClicked. ad info is null, uuid: " + uuid);
        }
    }

    public void notifyInstallFailed(String uuid) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyInstallFailed. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onComplete(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyInstallFailed. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyInstalled(String uuid) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyInstalled. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onInstall(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyInstalled. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyInstalling(String uuid) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyInstalling. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onResume(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyInstalling. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyPaused(String uuid) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyPaused. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onPause(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyPaused. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyPending(String uuid) {
        DownloadAppListener listener = listeners.get(uuid);
        Logger.debug(TAG, "notifyPending. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onStart(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyPending. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the removed object, or null if none was stored; the listener, AdInfo and view for
     * the uuid stay in their own maps.
     */
    public AdDataCache removeAdObject(String uuid) {
        Logger.debug(TAG, "remove AdInfo. uuid: " + uuid);
        return adObjects.remove(uuid);
    }

    public void unregisterListener(String uuid) {
        if (uuid == null) {
            return;
        }
        listeners.remove(uuid);
    }

    /**
     * Also drops the view saved by notifyAdShow, so later click events for this uuid are logged
     * and ignored.
     */
    public AdInfo removeAdInfo(String uuid) {
        AdInfo info = adInfos.remove(uuid);
        Logger.debug(TAG, "remove AdInfo. uuid: " + uuid + " " + info);
        views.remove(uuid);
        return info;
    }

    /**
     * Does nothing unless an AdDataCache was saved for the uuid and a cache manager is set;
     * otherwise it marks the object's click source before handing it to the cache manager.
     */
    public void requestDownloadApp(String uuid) {
        AdDataCache adInfo = adObjects.get(uuid);
        if (adInfo == null) {
            Logger.debug(TAG, "requestDownloadApp, adInfo is null. uuid:" + uuid);
            return;
        }
        if (cacheManager == null) {
            Logger.debug(TAG, "requestDownloadApp, mAdCacheManager is null. uuid:" + uuid);
            return;
        }
        adInfo.setClickFrom("app_detail_page");
        cacheManager.downloadApp(adInfo, false, false);
    }

    /**
     * Unlike requestDownloadApp, the uuid is passed straight to the cache manager without checking
     * that an object is stored for it.
     */
    public void requestPause(String uuid) {
        if (cacheManager == null) {
            Logger.debug(TAG, "requestPause, mAdCacheManager is null.");
            return;
        }
        cacheManager.pauseDownload(uuid);
    }
}
