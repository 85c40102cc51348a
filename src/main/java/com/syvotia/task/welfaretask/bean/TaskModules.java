/*
 * Pairs a module id with its task-list module data; both are stored without checks and stay 0 and
 * null until their setters run.
 */
package com.syvotia.task.welfaretask.bean;

/**
 * 描述: 任务列表模块 bean
 */
public class TaskModules {
    private TaskModuleData moduleData;
    private int moduleId;


    public TaskModuleData getModuleData (){
        return moduleData;
    }

    public int getModuleId (){
        return moduleId;
    }

    public void setModuleData (TaskModuleData moduleData){
        this.moduleData = moduleData;
    }

    public void setModuleId (int moduleId){
        this.moduleId = moduleId;
    }
}
