/*
 * Holds one task-list module's settings as plain mutable fields behind getters and setters that
 * neither check nor copy values. It matches SignModuleData without days, nextCoin and signDays,
 * and keeps a list of TaskCards in place of the sign tasks.
 */
package com.syvotia.task.welfaretask.bean;

import java.util.ArrayList;

/**
 * 描述: 任务列表模块数据 bean
 */
public class TaskModuleData {
    private ArrayList<AdConfigs> adConfigs;
    private int indate;
    private int moduleStrategyId;
    /**
     * Null until setTaskCards runs; the getter returns this same list, so edits to it change this
     * object.
     */
    private ArrayList<TaskCards> taskCards;
    private int taskStrategyId;
    /**
     * A long, unlike the int fields, so values beyond the int range fit.
     */
    private long updatedAt;

    public ArrayList<AdConfigs> getAdConfigs (){
        return adConfigs;
    }

    public int getIndate (){
        return indate;
    }

    public int getModuleStrategyId (){
        return moduleStrategyId;
    }

    public ArrayList<TaskCards> getTaskCards (){
        return taskCards;
    }

    public int getTaskStrategyId (){
        return taskStrategyId;
    }

    public long getUpdatedAt (){
        return updatedAt;
    }

    public void setAdConfigs (ArrayList<AdConfigs> adConfigs){
        this.adConfigs = adConfigs;
    }

    public void setIndate (int indate){
        this.indate = indate;
    }

    public void setModuleStrategyId (int moduleStrategyId){
        this.moduleStrategyId = moduleStrategyId;
    }

    public void setTaskCards (ArrayList<TaskCards> taskCards){
        this.taskCards = taskCards;
    }

    public void setTaskStrategyId (int taskStrategyId){
        this.taskStrategyId = taskStrategyId;
    }

    public void setUpdatedAt (long updatedAt){
        this.updatedAt = updatedAt;
    }
}
