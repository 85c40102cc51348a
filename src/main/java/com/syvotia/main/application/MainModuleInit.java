/*
 * Initializes the main module at application start and takes in its share of the remote
 * configuration. onInitAhead sets up reporting, third-party SDKs, the HTTP client and page loading
 * states. It then sets isColdLaunch, registers AppLifecycleCallBack, runs ModuleInitDispatch over
 * all modules and initializes BaseModuleManager. onInit and onConfigUpdateChanged store incoming
 * config JSON in BaseModuleManager. thirdSdkInit does nothing while the user license has not been
 * accepted.
 */
package com.syvotia.main.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.syvotia.base.BuildConfig;
import com.syvotia.base.loadsir.EmptyCallback;
import com.syvotia.base.loadsir.ErrorCallback;
import com.syvotia.base.loadsir.LoadingCallback;
import com.syvotia.base.loadsir.TimeoutCallback;
import com.syvotia.common.IBaseInit;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.CommonUtils;
import com.syvotia.common.utils.DeviceUtils;
import com.syvotia.common.utils.ThreadPoolUtils;
import com.syvotia.config.ConfigManager;
import com.syvotia.config.base.BaseModuleManager;
import com.syvotia.http.EasyHttp;
import com.syvotia.http.cache.converter.GsonDiskConverter;
import com.syvotia.http.cache.model.CacheMode;
import com.syvotia.main.product.Features;
import com.syvotia.main.ui.SplashActivityDelegate;
import com.syvotia.main.wanhui.WanHui;
import com.syvotia.report.BReport;
import com.google.gson.JsonElement;
import com.kingja.loadsir.core.LoadSir;
import com.dalrira.pushnotification.PushApi;
import com.dalrira.pushnotification.listener.IntentReceiver;
import com.dalrira.updatecheck.core.UpdateChecker;
import com.dalrira.updatecheck.core.UpdateEventListener;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MainModuleInit implements IBaseInit, IModuleInit, ConfigManager.OnConfigUpdateListener {
    private static final String TAG = "MainModuleInit";
    /**
     * Set true in onInitAhead and cleared by AppLifecycleCallBack when the app first goes to the
     * background; while it is true, a foreground entry is treated as a cold start.
     */
    public static boolean isColdLaunch = false;

    @Override
    public int getModuleId() {
        // ModuleInitDispatch matches id 0 against the module config and against the persisted list
        // of initialized ids.
        return 0;
    }

    @Override
    public boolean onInitAhead(Application application) {
        BReport.preInit(application);

        thirdSdkInit(application);

        EasyHttp.init(application);
        if(CommonUtils.isLogDebugMode()){
            EasyHttp.getInstance().debug("easyhttp", true);
        }

        // Set before the lifecycle callback is registered, so the first activity resume sees a
        // cold launch.
        isColdLaunch = true;
        application.registerActivityLifecycleCallbacks(new AppLifecycleCallBack());

        // HTTP defaults are 15-second read, write and connect timeouts, 2 retries and
        // CacheMode.NO_CACHE.
        EasyHttp.getInstance()
                .setBaseUrl(ConfigManager.REQUEST_BASE_URL)
                .setReadTimeOut(15 * 1000L)
                .setWriteTimeOut(15 * 1000L)
                .setConnectTimeout(15 * 1000L)
                .setRetryCount(2)
                .debug("D_Bricks_http", BuildConfig.DEBUG||BLog.LOG_SWITCH)
                .setCacheDiskConverter(new GsonDiskConverter())
                .setCacheMode(CacheMode.NO_CACHE)
        ;

        // Registers the error, loading, empty and timeout page states, with loading as the
        // default.
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new TimeoutCallback())
                .setDefaultCallback(LoadingCallback.class)
                .commit();

        // Runs after the HTTP client and LoadSir are set up, so any module pre-init hook called
        // here sees that setup.
        ModuleInitDispatch.dispatchModuleInit(application);

        BaseModuleManager.init();

        BLog.i("main组件初始化完成 -- onInitAhead");

        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        return false;
    }

    @Override
    public void onConfigUpdateChanged(Context context, JsonElement configData) {
        BLog.d(TAG, "onConfigUpdateChanged, configData="+configData);
        if (configData != null) {
            BaseModuleManager.setBaseConfigBean(configData);
        }
    }

    @Override
    public void onInit(Context context, JsonElement configData) {
        BLog.d(TAG, "onInit, configData="+configData);
        // ModuleInitDispatch passes null when it has no module config, and in that case the check
        // leaves BaseModuleManager's config unchanged.
        if (configData != null) {
            BaseModuleManager.setBaseConfigBean(configData);
        }
    }

    @Override
    public void onInitSub(Context context, String processName) {}

    private static void initX5Web(Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                BLog.d(TAG, " onViewInitFinished is " + isX5);
            }
        });
        HashMap<String, Object> map = new HashMap<>();
        // These settings are handed to the X5 web SDK after its environment init starts: the
        // speedy class loader and the dex loader service.
        map.put( "use_speedy_classloader", true );
        map.put( "use_dexloader_service", true );
        QbSdk.initTbsSettings( map );
    }

    public static void thirdSdkInit(Application application) {
        // Returns before any third-party SDK starts while SplashActivityDelegate reports that the
        // license still needs the user's consent.
        if (SplashActivityDelegate.needUserAllowedLicense(application)) {
            return;
        }
        DeviceUtils.initOAID(application);
        initX5Web(application);
        BReport.init(application);
        WanHui.get().init(application);
        UpdateChecker.setDebug(CommonUtils.isLogDebugMode());
        UpdateChecker.setEventListener(new UpdateEventListener() {

            @Override
            public void onEvent(Context context, String eventId, Map<String, String> eventInfo) {
                // Forwards update checker events to reporting with a main_ prefix, so an event id
                // of check is reported as main_check.
                BReport.get().onEvent(context, 0, "main_"+eventId, eventInfo);
            }
        });

        // The update checker and push start only in the main process, whose name equals the
        // package name.
        if (application.getPackageName().equals(ProcessUtils.getCurrentProcessName())) {
            UpdateChecker.init(application, AppSpec.getUpdateAppId(), AppSpec.getUpdateAppKey(),
                    AppSpec.getAppChannel(),"");
            // 推送初始化
            if (Features.isPushSupport(application)) {
                Runnable pushThread = new Runnable() {
                    @Override
                    public void run() {
                        int initialId = AppUtils.getAppIconId();
                        int PushInitialId = ResourceUtils.getDrawableIdByName("app_notification_p");
                        // getDrawableIdByName gives 0 when no app_notification_p drawable exists,
                        // and the app icon id is then used for both icons.
                        if (PushInitialId == 0)
                            PushInitialId = initialId;

                        PushApi.init(application, AppSpec.getPushAppId(), initialId, PushInitialId, AppSpec.getAppChannel(),
                                "", new IntentReceiver() {

                                    @Override
                                    public void onReceive(Intent intent) {
                                    }
                                });
                    }
                };
                // Push setup runs on a pool thread instead of the calling thread.
                ThreadPoolUtils.execute(0, pushThread);
            }
        }
    }
}
