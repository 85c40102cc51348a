package com.syvotia.config.appmodule;

import com.google.gson.JsonElement;

/**
 * The module config answer: the list of enabled modules with their data, and the common config
 * each module gets as "cmConfig" unless its data has its own.
 */
public class AppModuleResponseBean {

    private JsonElement moduleData;
    private String cmConfig;

    public JsonElement getModuleData() {
        return moduleData;
    }

    public String getCmConfig() {
        return cmConfig;
    }
}
