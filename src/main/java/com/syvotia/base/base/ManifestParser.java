/*
 * Finds module initializers declared in the app's own manifest and creates one instance of each.
 * parse reads the application meta-data, and each entry whose value is the string "ModuleInit" has
 * its key passed to parseModule as a class name. For example, an entry named com.example.FeedInit
 * with that value yields one FeedInit instance. The order of the list follows the meta-data
 * Bundle's key set.
 */
package com.syvotia.base.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.syvotia.common.IModuleInit;

import java.util.ArrayList;
import java.util.List;

public final class ManifestParser {

    private final Context context;
    /**
     * This is the meta-data value that marks an entry as a module; the key, not the value, holds
     * the class name.
     */
    private static final String MODULE_VALUE = "ModuleInit";

    public ManifestParser(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance through the class's accessible no-argument constructor. A missing
     * class, a failing constructor or a non-IModuleInit class each throws instead of being
     * skipped, so one bad entry aborts the whole parse.
     */
    private static IModuleInit parseModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IModuleInit implementation", e);
        }

        Object module;
        try {
            module = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate IModuleInit implementation for "
                    + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IModuleInit implementation for "
                    + clazz, e);
        }

        if (!(module instanceof IModuleInit)) {
            throw new RuntimeException("Expected instanceof IModuleInit, but found: " + module);
        }
        return (IModuleInit) module;
    }

    /**
     * 解析对应的类
     */
    public List<IModuleInit> parse() {
        List<IModuleInit> modules = new ArrayList<>();
        try {
            // 拿到当前Application的meta-data配置信息
            // 拿到ApplicationInfo，调用metaData
            int flag = PackageManager.GET_META_DATA;
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), flag);
            // An application with no meta-data at all gives an empty list rather than an error.
            if (null != applicationInfo.metaData) {
                for (String key : applicationInfo.metaData.keySet()) {
                    // 判断有对应请求的东西
                    if (MODULE_VALUE.equals(applicationInfo.metaData.get(key))) {
                        modules.add(parseModule(key));
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to find metadata to parse IModuleInit", e);
        }
        return modules;
    }
}
