package com.norrinix.config;

import com.fenlero.immo.Logger;

public class KeyConfig {
    private static final String TAG = "KeyConfig";

    private static final String BASE_KEY = "6013";
    private static final String PROD_VALUE = "";
    private static final String BETA_SUFFIX = "-beta";
    private static final String BETA_VALUE = "";

    public static String getKey() {
        String key = BASE_KEY;

        if (BuildFlags.beta) {
            key += BETA_SUFFIX;
        }
        Logger.log(TAG, "key: " + key);
        return key;
    }

    public static String getValue() {
        String value;
        if (BuildFlags.beta) {
            value = "";
        } else {
            value = PROD_VALUE;
        }

        Logger.log(TAG, "value: [" + value + "]");
        return value;
    }
}
