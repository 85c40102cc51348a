package com.syvotia.config.constant;

import android.util.SparseArray;

/**
 * What the base layer knows about each module id: its name (for report keys and event ids) and
 * its BuildConfig class.
 */
public class ConfigData {

    private static final SparseArray<String> MODULE_NAMES = new SparseArray<>();
    private static final SparseArray<String> MODULE_BUILD_CONFIGS = new SparseArray<>();

    static {
        MODULE_NAMES.put(0, "main");
        MODULE_NAMES.put(12, "callshow");
        MODULE_BUILD_CONFIGS.put(0, "com.syvotia.main.BuildConfig");
    }

    /**
     * e.g. 12 gives "callshow"; an unknown id gives "module" followed by the id.
     */
    public static String getModuleName(int moduleId) {
        return MODULE_NAMES.get(moduleId, "module" + moduleId);
    }

    /**
     * Class name of the module's BuildConfig, or null when the module has none.
     */
    public static String getModuleBuildConfig(int moduleId) {
        return MODULE_BUILD_CONFIGS.get(moduleId);
    }
}
