/*
 * Holds one ad request record: position, request id, request time and result detail, all as
 * strings, on top of the id and modification stamp inherited from BaseInfo. AdRuntimeInfoDao maps
 * these fields to and from the RUNTIME_INFO provider columns, and toString renders them as one
 * JSON string.
 */
package com.norrinix.config.db.runtime;

import com.norrinix.common.ReaperJSONObject;

/**
 * 广告请求信息
 * 对应本地存储数据表 RUNTIME_INFO
 */
public class AdRuntimeInfo extends BaseInfo {

    /**
     * 广告位Id
     */
    private String adPosition;

    /**
     * 广告请求Id
     */
    private String adRequestId;

    /**
     * 广告请求时间（时间戳）
     */
    private String adRequestTime;

    /**
     * 广告结果详情
     */
    private String adResultDetail;

    /**
     * Setter
     */
    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }
    /**
     * Getter
     */
    public String getAdPosition() {
        return adPosition;
    }
    /**
     * Setter
     */
    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }
    /**
     * Getter
     */
    public String getAdRequestId() {
        return adRequestId;
    }
    /**
     * Setter
     */
    public void setAdRequestTime(String adRequestTime) {
        this.adRequestTime = adRequestTime;
    }
    /**
     * Getter
     */
    public String getAdRequestTime() {
        return adRequestTime;
    }
    /**
     * Setter
     */
    public void setAdResultDetail(String adResultDetail) {
        this.adResultDetail = adResultDetail;
    }

    /**
     * Getter
     */
    public String getAdResultDetail() {
        return adResultDetail;
    }

    /**
     * 转化为 Json 字符串
     */
    @Override
    public String toString() {
        // Starts from the base JSON that already holds id and modifyDate, then adds the four ad
        // fields, so the output carries six keys; fields that are null are passed to put as they
        // are.
        ReaperJSONObject reaperJSONObject = super.toJson();
        reaperJSONObject.put("adPosition",adPosition);
        reaperJSONObject.put("adRequestId",adRequestId);
        reaperJSONObject.put("adRequestTime",adRequestTime);
        reaperJSONObject.put("adResultDetail",adResultDetail);
        return reaperJSONObject.toString();
    }
}
