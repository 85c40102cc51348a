/*
 * Holds one sign-in module's settings as plain mutable fields, each read and written through a
 * matching getter and setter with no checks or conversion. The list setters keep the caller's list
 * object itself, so later changes to it, or to the list a getter returns, show up in this object.
 */
package com.syvotia.task.sign.bean;

import com.syvotia.task.welfaretask.bean.AdConfigs;

import java.util.ArrayList;

public class SignModuleData {
    /**
     * Stays null until setAdConfigs is called, and the getter then returns null rather than an
     * empty list.
     */
    private ArrayList<AdConfigs> adConfigs;
    private int days;
    private int indate;
    private int moduleStrategyId;
    private int nextCoin;
    private int signDays;
    private ArrayList<SignTasks> signTasks;
    private int taskStrategyId;
    /**
     * Held as a long while every other number here is an int, so a value past the int range fits
     * without overflow.
     */
    private long updatedAt;

    public ArrayList<AdConfigs> getAdConfigs (){
        return adConfigs;
    }

    public int getDays (){
        return days;
    }

    public int getIndate (){
        return indate;
    }

    public int getModuleStrategyId (){
        return moduleStrategyId;
    }

    public int getNextCoin (){
        return nextCoin;
    }

    public int getSignDays (){
        return signDays;
    }

    public ArrayList<SignTasks> getSignTasks (){
        return signTasks;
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

    public void setDays (int days){
        this.days = days;
    }

    public void setIndate (int indate){
        this.indate = indate;
    }

    public void setModuleStrategyId (int moduleStrategyId){
        this.moduleStrategyId = moduleStrategyId;
    }

    public void setNextCoin (int nextCoin){
        this.nextCoin = nextCoin;
    }

    public void setSignDays (int signDays){
        this.signDays = signDays;
    }

    public void setSignTasks (ArrayList<SignTasks> signTasks){
        this.signTasks = signTasks;
    }

    public void setTaskStrategyId (int taskStrategyId){
        this.taskStrategyId = taskStrategyId;
    }

    public void setUpdatedAt (long updatedAt){
        this.updatedAt = updatedAt;
    }
}
