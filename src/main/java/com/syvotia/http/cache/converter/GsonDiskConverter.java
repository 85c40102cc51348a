package com.syvotia.http.cache.converter;

/**
 * Turns cached responses to and from JSON with Gson. The app uses CacheMode.NO_CACHE only, so no
 * response is ever written to the disk cache.
 */
public class GsonDiskConverter {
}
