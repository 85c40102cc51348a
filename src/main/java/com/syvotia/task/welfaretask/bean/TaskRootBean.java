/*
 * Top level of the task-list data: a city string, a cmConfig string and an ArrayList of task
 * modules, each stored and returned as given, while SignRootBean's setter accepts any List.
 */
package com.syvotia.task.welfaretask.bean;

import java.util.ArrayList;

/**
 * 描述: 任务列表数据 root bean
 */
public class TaskRootBean {
    private String city;
    private String cmConfig;
    private ArrayList<TaskModules> modules;

    public String getCity() {
        return city;
    }

    public String getCmConfig() {
        return cmConfig;
    }

    public ArrayList<TaskModules> getModules() {
        return modules;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCmConfig(String cmConfig) {
        this.cmConfig = cmConfig;
    }

    public void setModules(ArrayList<TaskModules> modules) {
        this.modules = modules;
    }
}
