package com.syvotia.config.base;

/**
 * One ad place of the main module's config: the ad network's position id for a place of the app
 * (modulePosId, e.g. "0_openapp_adv_401") and the least time between two shows, in seconds.
 */
public class AdConfig {

    private String modulePosId;
    private int advPositionId;
    private int interval;

    public String getModulePosId() {
        return modulePosId;
    }

    public int getAdvPositionId() {
        return advPositionId;
    }

    public int getInterval() {
        return interval;
    }
}
