/*
 * Serializable holder for one message record's fields, held by PushConfig and reached through
 * getRecord. As in PushConfig, accessor names differ from the fields they use: getMsgId and
 * setMsgId share content, getContentId and setContentId share summary, and getTaskId and setTaskId
 * share msgTime.
 */
package com.dalrira.pushnotification.model;

import java.io.Serializable;

/**
 * No field is transient, so Java serialization writes all of them. No serialVersionUID is
 * declared, so the default one is computed from the class shape and changes when fields change.
 */
public class PushRecord implements Serializable {
    private int msgType;
    private long msgTime;

    private int priority;

    private String tag;
    private String clickAction;
    private String extra;

    private String summary;
    private String content;

    public String getContentId() {
        return summary;
    }

    public void setOpenType(int msgType) {
        this.msgType = msgType;
    }

    public void setTaskId(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setContentId(String longtext) {
        this.summary = longtext;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setAdOnOpen(int priority) {
        this.priority = priority;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getMsgId() {
        return content;
    }

    public void setMsgId(String longtext) {
        this.content = longtext;
    }

    public int getOpenType() {
        return msgType;
    }

    public void setPackageName(String tag) {
        this.tag = tag;
    }

    public String getPackageName() {
        return tag;
    }

    public void setUrl(String mipushExtra) {
        this.extra = mipushExtra;
    }

    public int getAdOnOpen() {
        return priority;
    }

    public long getTaskId() {
        return msgTime;
    }

    public String getUrl() {
        return extra;
    }
}
