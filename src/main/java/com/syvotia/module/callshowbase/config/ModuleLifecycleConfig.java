/*
 * Runs each module's startup hooks in the order given by ModuleLifecycleReflexs.initModuleNames,
 * in two passes: initModuleAhead, then initModuleLow. Each pass loads the named class by
 * reflection, creates a fresh instance through its no-argument constructor and calls the hook on
 * it. A class that can't be found or created is only logged, so the modules after it still run. In
 * the ahead pass the common module is not instantiated; its setup runs here instead (logging,
 * router, key-value storage, utilities, the ad SDK and the OAID lookup). Callers reach one shared
 * instance through getInstance.
 */
package com.syvotia.module.callshowbase.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.base.base.BaseApplication;
import com.syvotia.common.IBaseInit;
import com.syvotia.common.config.ModuleLifecycleReflexs;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.DeviceUtils;
import com.norrinix.loader.ReaperAdSDK;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mmkv.MMKV;

import java.util.List;

/** 组件化、模块化配置 */
public class ModuleLifecycleConfig {

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built once
     * and on demand without explicit locking.
     */
    private static class SingleHolder {
        private static ModuleLifecycleConfig instance = new ModuleLifecycleConfig();
    }

    private ModuleLifecycleConfig() {
    }

    public static ModuleLifecycleConfig getInstance() {
        return ModuleLifecycleConfig.SingleHolder.instance;
    }

    /**
     * initModuleAhead compares each listed name against this one to decide whether to use the
     * built-in setup below.
     */
    private final static String BaseInit = "com.syvotia.common.CommonModuleInit";

    /**
     * 按顺序执行各模块的 onInitAhead，基础模块使用内置初始化
     */
    public void initModuleAhead(@Nullable BaseApplication application) {
        for (String moduleName : ModuleLifecycleReflexs.initModuleNames) {
            if(BaseInit.equals(moduleName)){
                onInitAheadForCommonModuleInit(application);
            }else{
                try {
                    Class<?> cls = Class.forName(moduleName);
                    // A new instance is created for every hook call, so an object built here is
                    // not the one that later receives onInitLow.
                    IBaseInit init = (IBaseInit) cls.newInstance();
                    init.onInitAhead(application);
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Unlike the ahead pass, this pass gives the common module no special case and instantiates
     * every listed name, including the common module.
     */
    public void initModuleLow(@Nullable BaseApplication application) {
        for (String moduleName : ModuleLifecycleReflexs.initModuleNames) {
            try {
                Class<?> cls = Class.forName(moduleName);
                IBaseInit init = (IBaseInit) cls.newInstance();
                init.onInitLow(application);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * initModuleAhead ignores the returned value.
     */
    private boolean onInitAheadForCommonModuleInit(final BaseApplication application) {
        BLog.init();
        // The logcat filter reads application.isDebug() on every log call, so a later change to it takes
        // effect without re-registering.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return application.isDebug();
            }
        });
        // Router logging and debug mode are switched on before ARouter.init so that they apply to
        // initialisation itself.
        if (application.isDebug()) {
            ARouter.openLog();// 打印日志
            ARouter.openDebug();
        }
        ARouter.init(application);

        //mmkv存储
        MMKV.initialize(application);

        Utils.init(application);

        initReaperAdSDK(application);

        //获取OAID
        DeviceUtils.initOAID(application);

        BLog.i("基础层初始化完毕 -- onInitAhead");

        return false;
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // The current process is matched by pid against the running processes; null comes back
        // when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 初始化广告SDK
     *
     * @param app app上下文
     */
    private void initReaperAdSDK(BaseApplication app) {
        Context context = app.getApplicationContext();
        // Android 9 起非主进程的 WebView 需要单独的数据目录
        if (Build.VERSION.SDK_INT >= 28) {
            String processName = getProcessName(context);
            String packageName = context.getPackageName();
            // Every process other than the main one (whose name equals the package name) gets its
            // own WebView data directory.
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // 仅在主进程初始化
        if (TextUtils.equals(context.getPackageName(), getProcessName(context))) {
            ReaperAdSDK.init(context, "YOUR_APP_ID", "YOUR_APP_KEY");
        }
    }
}
