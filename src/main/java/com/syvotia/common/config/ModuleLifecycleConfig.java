/*
 * Singleton that runs the early or late init hook of every class named in
 * ModuleLifecycleReflexs.initModuleNames, in list order. Each class is loaded by name and a fresh
 * instance is made on every pass, so the ahead and low calls act on separate objects. A failure in
 * one class, including an Error, is printed and the loop moves on to the next.
 */
package com.syvotia.common.config;

import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.syvotia.common.IBaseInit;

/**
 * <pre>
 *     desc   : 初始化模块入口
 * </pre>
 */
@Keep
public class ModuleLifecycleConfig {

    private ModuleLifecycleConfig() {
    }

    public static ModuleLifecycleConfig getInstance() {
        return SingleHolder.instance;
    }

    /**
     * The holder class makes the single instance the first time getInstance touches it, relying on
     * JVM class initialization.
     */
    private static class SingleHolder {
        private static ModuleLifecycleConfig instance = new ModuleLifecycleConfig();
    }

    public void initModuleAhead(@Nullable Application application) {
        for (String moduleInitStr : ModuleLifecycleReflexs.initModuleNames) {
            try {
                Class<?> clazz = Class.forName(moduleInitStr);
                // newInstance needs an accessible no-argument constructor; a class lacking one, or
                // not implementing IBaseInit, is caught below.
                IBaseInit baseInit = (IBaseInit)clazz.newInstance();
                baseInit.onInitAhead(application);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void initModuleLow(@Nullable Application application) {
        for (String moduleInitStr : ModuleLifecycleReflexs.initModuleNames) {
            try {
                Class<?> clazz = Class.forName(moduleInitStr);
                IBaseInit baseInit = (IBaseInit)clazz.newInstance();
                baseInit.onInitLow(application);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }
}
