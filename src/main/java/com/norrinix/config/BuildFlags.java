package com.norrinix.config;

/**
 * How the ad SDK was built: this app carries its release build, not the beta.
 */
public class BuildFlags {

    public static final boolean beta = false;
}
