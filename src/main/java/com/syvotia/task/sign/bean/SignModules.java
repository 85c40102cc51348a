/*
 * Pairs a module id with its sign-in module data; both are stored without checks and stay 0 and
 * null until their setters run.
 */
package com.syvotia.task.sign.bean;

public class SignModules {
    private SignModuleData moduleData;
    private int moduleId;

    public SignModuleData getModuleData() {
        return moduleData;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleData(SignModuleData moduleData) {
        this.moduleData = moduleData;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }
}
