package com.syvotia.config;

import com.syvotia.mvvmcomponent.BuildConfig;

/**
 * The product's feature switches, written into its build as "KEY=VALUE" entries.
 */
public class FeatureConfig {

    /**
     * The value for key, or def when the product does not set it.
     */
    public static String getFeatureConfig(String key, String def) {
        String prefix = key + "=";
        for (String entry : BuildConfig.featureConfig) {
            if (entry.startsWith(prefix)) {
                return entry.substring(prefix.length());
            }
        }
        return def;
    }
}
