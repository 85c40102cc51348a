package com.norrinix.common;

import android.os.SystemProperties;

/**
 * Facts about the device the ad SDK runs on.
 */
public class Device {

    /**
     * A system property, or def when it is unset.
     */
    public static String getSystemProperty(String key, String def) {
        return SystemProperties.get(key, def);
    }

    /**
     * A boolean system property, or def when it is unset.
     */
    public static boolean getBooleanProperty(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }
}
