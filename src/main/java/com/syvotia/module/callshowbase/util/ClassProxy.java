package com.syvotia.module.callshowbase.util;

import com.syvotia.common.utils.BaseClassProxy;

/**
 * Hidden platform classes reached through reflection.
 */
public class ClassProxy {

    /** android.os.SystemProperties.get(key, def); def when the property can't be read. */
    public static String SystemProperties_get(String key, String def) {
        return BaseClassProxy.SystemProperties_get(key, def);
    }
}
