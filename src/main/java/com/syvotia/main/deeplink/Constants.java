package com.syvotia.main.deeplink;

/**
 * Shared deep-link scheme; Router keeps its own copy of the same value.
 */
public interface Constants {

    /**
     * uri 的 scheme
     */
    String DEEP_LINK_SCHEME = "bricks";

}
