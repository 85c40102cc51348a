package com.syvotia.common.utils;

import java.lang.reflect.Method;

/**
 * Calls into hidden platform classes by reflection.
 */
public class BaseClassProxy {

    /**
     * android.os.SystemProperties.get(key, def); def when the property can't be read.
     */
    public static String SystemProperties_get(String key, String def) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            BLog.e("BaseClassProxy", "SystemProperties_get " + key + ": " + e);
            return def;
        }
    }
}
