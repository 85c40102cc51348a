/*
 * Top level of the sign-in data: a city string, a cmConfig string and the list of sign-in modules,
 * each stored and returned as given, so the modules list is null until setModules runs.
 */
package com.syvotia.task.sign.bean;

import java.util.List;

public class SignRootBean {
    private String city;
    private String cmConfig;
    private List<SignModules> modules;

    public String getCity() {
        return city;
    }

    public String getCmConfig() {
        return cmConfig;
    }

    public List<SignModules> getModules() {
        return modules;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCmConfig(String cmConfig) {
        this.cmConfig = cmConfig;
    }

    public void setModules(List<SignModules> modules) {
        this.modules = modules;
    }
}
