/*
 * Static entry point that sets up the SDK once and then holds process-wide state: the discovered
 * module list, the current IBKState, and used times and task listeners keyed by module id. init
 * stores the app id and key, then starts logging, utilities, routing, the optional account module,
 * MMKV, OAID, the HTTP client and reporting. It then loads the modules and fetches app module
 * config before marking itself done. getModuleById and setIBKState depend on init having run; the
 * two maps can be filled at any time.
 */
package com.syvotia.wrapper;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvotia.base.utils.ModuleUtils;
import com.syvotia.common.IBaseInit;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.DeviceUtils;
import com.syvotia.config.ConfigManager;
import com.syvotia.config.appmodule.AppModuleManager;
import com.syvotia.http.EasyHttp;
import com.syvotia.http.cache.converter.GsonDiskConverter;
import com.syvotia.http.cache.model.CacheMode;
import com.syvotia.report.BReport;
import com.syvotia.wrapper.listener.IBKTaskListener;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class BKManagerSdk {
    private static final String TAG = "BKManagerSdk";

    /**
     * Set only at the end of init, so if a step throws it stays false and a later call runs the
     * whole sequence again.
     */
    private static final AtomicBoolean sInited = new AtomicBoolean(false);
    private static List<IModuleInit> sModulesInit;
    private static HashMap<Integer, Long> sUsedTimes = new HashMap<>();
    /**
     * Starts as NULL_STATE and becomes OUTER_STATE during init; setIBKState ignores changes made
     * before init.
     */
    private static IBKState sState = IBKState.NULL_STATE;
    private static HashMap<Integer, IBKTaskListener<?>> sTaskListeners = new HashMap<>();

    private BKManagerSdk() {
    }

    public static IBKState getIBKState() {
        return sState;
    }

    /**
     * Returns the first module whose id matches, or null when none matches or init has not loaded
     * the list yet.
     */
    public static IModuleInit getModuleById(int moduleId) {
        if (sModulesInit == null) {
            BLog.e(TAG, "BKManagerSDK.init is not invoked first!");
            return null;
        }
        IModuleInit moduleInit = null;
        for (IModuleInit module : sModulesInit) {
            if (module.getModuleId() == moduleId) {
                moduleInit = module;
                break;
            }
        }
        return moduleInit;
    }

    public static IBKTaskListener<?> getTaskListener(int moudleId) {
        return sTaskListeners.get(moudleId);
    }

    public static long getUsedTime(int moduleId) {
        try {
            // A missing id makes the unboxing of null throw, which is caught, so an unknown module
            // gives 0.
            return sUsedTimes.get(moduleId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static String getVersion() {
        return "2.2.3";
    }

    /**
     * The method and the inner block lock the same class object, so concurrent callers run one at
     * a time; after success, later calls just return true.
     */
    public synchronized static boolean init(Context context, String appId, String appKey) {
        synchronized (BKManagerSdk.class) {
            if (!sInited.get()) {
                AppSpec.setAppId(appId);
                AppSpec.setAppKey(appKey);
                Application application = (Application) context.getApplicationContext();

                BLog.init();
                Utils.init(application);
                ARouter.init(application);

                initAccoutModule(application);

                MMKV.initialize(context);

                DeviceUtils.initOAID(context);

                EasyHttp.init(application);
                // Every request uses a 15 second (15 * 1000 ms) read, write and connect timeout,
                // two retries and no caching; HTTP logging follows BLog's switch.
                EasyHttp.getInstance()
                        .setBaseUrl(ConfigManager.REQUEST_BASE_URL)
                        .setReadTimeOut(15 * 1000)
                        .setWriteTimeOut(15 * 1000)
                        .setConnectTimeout(15 * 1000)
                        .setRetryCount(2)
                        .debug("D_Bricks_http", BLog.LOG_SWITCH)
                        .setCacheDiskConverter(
                                new GsonDiskConverter())
                        .setCacheMode(
                                CacheMode.NO_CACHE);

                BReport.init(context);

                // The module list is loaded before the state change and the config fetch, so
                // getModuleById works as soon as init returns.
                sModulesInit = ModuleUtils.getAllModules(context);
                sState = IBKState.OUTER_STATE;

                AppModuleManager.getConfig(context, null);

                sInited.set(true);
            }
            return sInited.get();
        }
    }

    // The account module is optional, so it is loaded by reflection when present
    private static void initAccoutModule(Application application) {
        try {
            Class clazz = Class.forName("com.syvotia.account.common.AccountModuleInit");
            Object obj = clazz.newInstance();
            IBaseInit accountInit = (IBaseInit) obj;
            accountInit.onInitAhead(application);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    public static void setIBKState(IBKState state) {
        if (!sInited.get()) {
            BLog.w(TAG, "setIBKState should be invoked after init!");
            return;
        }
        sState = state;
    }

    public static void setTaskListeners(int moduleId, IBKTaskListener<?> iBKTaskListener) {
        // The first listener registered for a module id is kept; later ones for the same id are
        // ignored.
        if (!sTaskListeners.containsKey(moduleId)) {
            sTaskListeners.put(moduleId, iBKTaskListener);
        }
    }

    public static void setUsedTimes(int moduleId, long usedTimes) {
        // Unlike the listeners, a later call replaces the stored time for the module.
        sUsedTimes.put(moduleId, usedTimes);
    }

}
