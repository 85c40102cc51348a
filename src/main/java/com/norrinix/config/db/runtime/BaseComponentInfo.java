/*
 * Carries one base component record, a level, a parent id and a detail string, plus the id and
 * modification stamp from BaseInfo. BaseComponentDao copies these fields to and from provider
 * columns, and toString emits them as JSON.
 */
package com.norrinix.config.db.runtime;

import com.norrinix.common.ReaperJSONObject;

/**
 * 基础控件信息（宿主应用的基础配置和选项信息）
 */
public class BaseComponentInfo extends BaseInfo {

    /** 参数类型（全局）*/
    public static final String TYPE_I = "i";

    /** 参数类型 （次级）*/
    public static final String TYPE_E = "e";

    /** 参数等级 全局：i, 次级：e */
    private String level;

    /** 父类ID*/
    private String parentId;

    /** 参数详情*/
    private String detail;


    /**
     * Setter
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }
    /**
     * Getter
     */
    public String getDetail() {
        return detail;
    }
    /**
     * Setter
     */
    public void setLevel(String level) {
        this.level = level;
    }
    /**
     * Getter
     */
    public String getLevel() {
        return level;
    }
    /**
     * Setter
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    /**
     * Getter
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * Extends the base JSON (id, modifyDate) with level, parentId and detail, so the returned
     * string has five keys.
     */
    @Override
    public String toString() {
        ReaperJSONObject reaperJSONObject = super.toJson();
        reaperJSONObject.put("level",level);
        reaperJSONObject.put("parentId",parentId);
        reaperJSONObject.put("detail",detail);
        return reaperJSONObject.toString();
    }
}
