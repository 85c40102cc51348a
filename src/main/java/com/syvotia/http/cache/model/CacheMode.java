package com.syvotia.http.cache.model;

/**
 * How a request uses the response cache. NO_CACHE: always ask the server, store nothing.
 */
public enum CacheMode {
    NO_CACHE
}
