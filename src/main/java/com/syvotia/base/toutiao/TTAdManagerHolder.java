/*
 * Starts the ad SDK at most once per process and gives guarded access to its manager. init()
 * builds a TTAdConfig and calls TTAdSdk.init the first time only. Until then, get() returns null
 * and requestPermissionIfNecessary() does nothing.
 */
package com.syvotia.base.toutiao;

import android.content.Context;

import com.syvotia.common.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class TTAdManagerHolder {

    /**
     * Set just before TTAdSdk.init, so a call that throws still counts as done and later init()
     * calls skip the SDK.
     */
    private volatile boolean sInit;

    private TTAdManagerHolder() {

    }

    /**
     * Debug mode follows CommonUtils.isLogDebugMode(), and the direct-download network types
     * depend on checkNetwork().
     */
    private TTAdConfig buildConfig(String ttAdAppId, String ttAdAppName) {
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                .appId(ttAdAppId)
                .useTextureView(true)
                .appName(ttAdAppName)
                .titleBarTheme(0)
                .allowShowNotify(false)
                .allowShowPageWhenScreenLock(true)
                .debug(CommonUtils.isLogDebugMode())
                .supportMultiProcess(false);
        //允许直接下载的网络类型
        if (checkNetwork()) {
            builder.directDownloadNetworkType(4);
        } else {
            builder.directDownloadNetworkType(4, 2, 3, 5);
        }

        builder.build();
        return builder.build();
    }

    private boolean checkNetwork() {
        //TODO, 自行判断网络
        return false;
    }

    private void doInit(Context context, String ttAdAppId, String ttAdAppName) {
        if (!sInit) {
            sInit = true;
            // The SDK receives the application context, not whatever context the caller passed in,
            // such as an Activity.
            TTAdSdk.init(context.getApplicationContext(), buildConfig(ttAdAppId, ttAdAppName));
        }
    }

    public static TTAdManagerHolder getInstance() {
        return SingletonInstanceHolder.INSTANCE;
    }

    /**
     * Returns null until init() has run, so callers must handle that case.
     */
    public TTAdManager get() {
        if (!sInit) {
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public void init(Context context, String ttAdAppId, String ttAppAdName) {
        doInit(context, ttAdAppId, ttAppAdName);
    }

    public void requestPermissionIfNecessary(Context context) {
        if (!sInit) {
            return;
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
    }

    private static class SingletonInstanceHolder {

        private static final TTAdManagerHolder INSTANCE = new TTAdManagerHolder();

    }

}
