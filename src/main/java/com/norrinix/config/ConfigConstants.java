package com.norrinix.config;

/**
 * The ad SDK's activation files: the first holds JSON with the activation time under
 * ACTIVE_TIME_KEY, the second the time of the last action, both in milliseconds.
 */
public class ConfigConstants {

    public static final String ACTIVE_DATA_FILE = "active_data";
    public static final String ACTION_DATA_FILE = "action_data";
    public static final String ACTIVE_TIME_KEY = "active_time";
}
