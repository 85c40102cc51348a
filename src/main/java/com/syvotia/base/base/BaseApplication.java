package com.syvotia.base.base;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.syvotia.base.BuildConfig;
import com.syvotia.common.IModuleInit;
import com.syvotia.module.callshowbase.config.ModuleLifecycleConfig;
import com.syvotia.mvvmcomponent.BricksBaseApplication;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The app's Application: after the manifest's modules are parsed (BricksBaseApplication), runs the
 * start-up steps of ModuleLifecycleReflexs through the call-show product's ModuleLifecycleConfig
 * (base layer set-up built in, then each step's onInitAhead, then each onInitLow).
 */
public class BaseApplication extends BricksBaseApplication {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * The modules' route tables (com.alibaba.android.arouter.routes.ARouter$$Root$$...). ARouter
     * finds them by scanning the APK's dex files or through its build plugin's register calls; a
     * host without dex files gets the same register calls here, before ARouter.init.
     */
    private static final String[] ROUTE_MODULES = {"arouterapi", "app", "modulemain", "moduletask",
            "modulecallring", "modulecalluser", "modulecallvideo", "modulevideocreation"};

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerRoutes();
        ModuleLifecycleConfig.getInstance().initModuleAhead(this);
        ModuleLifecycleConfig.getInstance().initModuleLow(this);
    }

    /**
     * The modules named in the manifest.
     */
    public List<IModuleInit> getModuleInits() {
        return getModules();
    }

    /**
     * Debug build: turns on debug logs and ARouter's debug mode.
     */
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    private static void registerRoutes() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String module : ROUTE_MODULES) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$" + module);
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$" + module);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
