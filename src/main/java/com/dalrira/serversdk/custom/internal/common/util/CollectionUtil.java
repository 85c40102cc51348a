package com.dalrira.serversdk.custom.internal.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CollectionUtil {

    /** A map that may be read and written from several threads. */
    public static <K, V> Map<K, V> newMap() {
        return new ConcurrentHashMap<>();
    }
}
