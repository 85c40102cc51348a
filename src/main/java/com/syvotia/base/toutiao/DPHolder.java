/*
 * Singleton wrapper around the DP SDK. init() starts AppLog with the given app id and channel and
 * then starts DPSdk. buildDrawWidget() creates draw widgets from the SDK's factory.
 */
package com.syvotia.base.toutiao;

import android.content.Context;

import com.syvotia.common.utils.CommonUtils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public final class DPHolder {

    private DPHolder() {

    }

    /**
     * Fetched from DPSdk on every call rather than cached.
     */
    private IDPWidgetFactory getFactory() {
        return DPSdk.factory();
    }

    public static DPHolder getInstance() {
        return SingletonInstanceHolder.INSTANCE;
    }

    public IDPWidget buildDrawWidget(DPWidgetDrawParams drawParams) {
        return getFactory().createDraw(drawParams);
    }

    public void init(Context context, String channel, String appId, String partner, String secureKey, DPSdkConfig.InitListener listener) {
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(context, config);

        // needInitAppLog(false) is set because AppLog.init has just run above. Debug output
        // follows CommonUtils.isLogDebugMode() rather than a parameter.
        DPSdk.init(context, new DPSdkConfig.Builder()
                .debug(CommonUtils.isLogDebugMode())
                .needInitAppLog(false)
                .partner(partner)
                .secureKey(secureKey)
                .appId(appId)
                .initListener(listener)
                .build());
    }

    private static class SingletonInstanceHolder {

        private static final DPHolder INSTANCE = new DPHolder();

    }

}
