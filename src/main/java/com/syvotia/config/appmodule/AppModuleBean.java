package com.syvotia.config.appmodule;

import com.google.gson.JsonElement;

/**
 * One module's entry in the module config: its id and its own config data.
 */
public class AppModuleBean {

    private int moduleId;
    private JsonElement moduleData;

    public int getModuleId() {
        return moduleId;
    }

    public JsonElement getModuleData() {
        return moduleData;
    }
}
