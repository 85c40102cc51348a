package com.norrinix.aidl;

import android.content.Context;
import android.widget.RemoteViews;

import com.fenlero.immo.Logger;

import java.util.List;

/**
 * Forwards ad callbacks to the registered app detail interfaces.
 */
public class InterfaceContext {
    private static final String TAG = "InterfaceContext";

    private Context context;
    private static InterfaceContext instance;

    private InterfaceContext(Context context) {
        this.context = context;
    }

    /**
     * get Instance.
     *
     * @param context context.
     * @return InterfaceContext.
     */
    public static InterfaceContext getInstance(Context context) {
        if (instance == null) {
            instance = new InterfaceContext(context);
        }
        return instance;
    }

    /**
     * Notifies every registered interface that the app detail view was closed.
     */
    public void onAppDetailViewClosed() {
        Logger.debug(TAG, "onAppDetailViewClosed.");
        // Each broadcast method calls every registered interface in list order. An exception from
        // one is logged and swallowed, so the rest are still called and nothing reaches the
        // caller.
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        Logger.debug(TAG, "onAppDetailViewClosed. size: " + appDetailInterfaceList.size());
        // An empty list makes this a no-op apart from logging.
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Closing the detail view is forwarded as clearAll on each interface.
                app.clearAll();
            } catch (Exception e) {
                Logger.error(TAG, "onAppDetailViewClosed error. exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the ad data of the given uuid.
     * @param appId uuid of the ad.
     */
    public void clearAdInfo(String appId) {
        Logger.debug(TAG, "clearAdInfo. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Clearing ad info is forwarded as cancelDownload with the same uuid.
                app.cancelDownload(appId);
            } catch (Exception e) {
                Logger.error(TAG, "clearAdInfoView error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the shown ad view to every registered interface.
     * @param appId uuid of the ad.
     * @param rv RemoteViews.
     */
    public void onAdShow(String appId, RemoteViews rv) {
        Logger.debug(TAG, "onAdShow. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // The same RemoteViews instance is handed to every interface.
                app.updateView(appId, rv);
            } catch (Exception e) {
                Logger.error(TAG, "onAdShow error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes an ad click to every registered interface.
     * @param appId uuid of the ad.
     * @param rv RemoteViews.
     */
    public void onAdClicked(String appId, RemoteViews rv, int adTag, int index, int height, int bottom) {
        Logger.debug(TAG, "onAdClicked. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // adTag, index, height and bottom are passed through unchanged; no bounds are
                // computed here.
                app.setViewBounds(appId, rv, adTag, index, height, bottom);
            } catch (Exception e) {
                Logger.error(TAG, "onAdClicked error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers a download listener.
     * @param appId uuid of the ad.
     * @param listener listener.
     */
    public void addDownloadAppListener(String appId, DownloadAppListener listener) {
        Logger.debug(TAG, "addDownloadAppListener. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Every interface receives the same listener for this uuid.
                app.setDetailListener(appId, listener);
            } catch (Exception e) {
                Logger.error(TAG, "addDownloadAppListener error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads recommended apps.
     * @param appId uuid of the ad.
     * @param callback DownloadInfoCallback.
     */
    public void loadRecommendApps(String appId, DownloadInfoCallback callback) {
        Logger.debug(TAG, "loadRecommendApps. uuid:" + appId);
        // Unlike the broadcast methods, only the single interface from getAppDetailInterface is
        // used. When it is null, nothing is called and the callback never fires.
        AppDetailInterface appDetailInterface = AdListenerRegistry.getInstance().getAppDetailInterface();
        if (appDetailInterface != null) {
            try {
                appDetailInterface.setProgressListener(appId, callback);
            } catch (Exception e) {
                Logger.error(TAG, "addDownloadAppListener error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads recommended apps for a package.
     * @param packageName app packageName.
     * @param appName app name.
     * @param callback LoadAppCallback.
     */
    public void loadRecommendAppsByPackage(String packageName, String appName, LoadAppCallback callback) {
        Logger.debug(TAG, "loadRecommendApps. packageName:" + packageName + " appName:" + appName);
        // As in loadRecommendApps, a null interface means the callback is never called.
        AppDetailInterface appDetailInterface = AdListenerRegistry.getInstance().getAppDetailInterface();
        if (appDetailInterface != null) {
            try {
                appDetailInterface.setResultListener(packageName, appName, callback);
            } catch (Exception e) {
                Logger.error(TAG, "addDownloadAppListener error.packageName:" + packageName + " appName:" + appName + " exception:"
                        + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the download listener of the given uuid.
     *
     * @param appId uuid of the ad.
     */
    public void removeDownloadAppListener(String appId) {
        Logger.debug(TAG, "removeDownloadAppListener. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Removing the listener is forwarded as openDetail with the uuid.
                app.openDetail(appId);
            } catch (Exception e) {
                Logger.error(TAG, "removeDownloadAppListener error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes a component click to every registered interface.
     *
     * @param appId uuid of the ad.
     * @param rv RemoteViews.
     */
    public void onComponentClicked(String appId, RemoteViews rv, int adTag, int index, int height, int bottom) {
        Logger.debug(TAG, "onComponentClicked. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Component clicks go to updateViewBounds, while ad clicks go to setViewBounds,
                // with the same arguments.
                app.updateViewBounds(appId, rv, adTag, index, height, bottom);
            } catch (Exception e) {
                Logger.error(TAG, "onComponentClicked error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the ad component.
     *
     * @param appId uuid of the ad.
     */
    public void removeLoaderAdInfo(String appId) {
        Logger.debug(TAG, "removeLoaderAdInfo. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Forwarded as resumeDownload on each interface.
                app.resumeDownload(appId);
            } catch (Exception e) {
                Logger.error(TAG, "removeLoaderAdInfo error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the app.
     *
     * @param appId uuid of the ad.
     */
    public void requestDownloadApp(String appId) {
        Logger.debug(TAG, "requestDownloadApp. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Forwarded as stopDownload on each interface.
                app.stopDownload(appId);
            } catch (Exception e) {
                Logger.error(TAG, "requestDownloadApp error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the download.
     *
     * @param appId uuid of the ad.
     */
    public void requestPause(String appId) {
        Logger.debug(TAG, "requestPause. uuid:" + appId);
        List<AppDetailInterface> appDetailInterfaceList = AdListenerRegistry.getInstance().getAppDetailInterfaces();
        for (AppDetailInterface app : appDetailInterfaceList) {
            try {
                // Forwarded as pauseDownload on each interface.
                app.pauseDownload(appId);
            } catch (Exception e) {
                Logger.error(TAG, "requestPause error.uuid:" + appId + " exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
