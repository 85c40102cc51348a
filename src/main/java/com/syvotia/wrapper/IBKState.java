package com.syvotia.wrapper;

/**
 * How the SDK is hosted: not set up yet, or started by an outside host app through BKManagerSdk.
 */
public enum IBKState {
    NULL_STATE,
    OUTER_STATE
}
