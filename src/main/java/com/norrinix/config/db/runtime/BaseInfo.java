/*
 * Common base for the stored records: a string id and a modification stamp, which toJson exposes
 * for subclasses to extend with their own keys.
 */
package com.norrinix.config.db.runtime;

import com.norrinix.common.ReaperJSONObject;

/**
 *  数据类 基类
 */
public class BaseInfo {

    private String id;
    /** 修改时间*/
    private String modifyDate;

    /**
     * 构造函数 初始化修改时间（时间戳）
     */
    public BaseInfo() {
        // The stamp defaults to the creation time in epoch milliseconds as a decimal string; the
        // DAO read paths overwrite it with the stored modify_d value.
        this.modifyDate = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Getter
     */
    public String getId() {
        return id;
    }

    /**
     * Setter
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter
     */
    public String getModifyDate() {
        return modifyDate;
    }

    /**
     * Setter
     */
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * 对象转为 JSON 对象
     * @return JSON 对象
     */
    protected ReaperJSONObject toJson(){
        ReaperJSONObject reaperJSONObject = new ReaperJSONObject();
        reaperJSONObject.put("id",id);
        reaperJSONObject.put("modifyDate",modifyDate);
        return reaperJSONObject;
    }
}
