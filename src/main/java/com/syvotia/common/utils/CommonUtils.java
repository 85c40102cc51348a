package com.syvotia.common.utils;

import com.syvotia.base.BuildConfig;

/**
 * Build switches of the base layer.
 */
public class CommonUtils {

    /**
     * Debug logging follows the base library's build type.
     */
    public static boolean isLogDebugMode() {
        return BuildConfig.DEBUG;
    }

    /**
     * Whether the test hosts are used instead of the production ones; this build uses production.
     */
    public static boolean requestTestServer() {
        return false;
    }
}
