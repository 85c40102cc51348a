package com.dalrira.pushnotification.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so adding, removing or retyping fields changes
 * the computed id and earlier serialized records can no longer be read.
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

    public String getSummary() {
        return summary;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Summary and content are separate fields even though both setters take a parameter named
     * longtext.
     */
    public void setSummary(String longtext) {
        this.summary = longtext;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setClickAction(String clickAction) {
        this.clickAction = clickAction;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String longtext) {
        this.content = longtext;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setExtra(String mipushExtra) {
        this.extra = mipushExtra;
    }

    public int getPriority() {
        return priority;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getExtra() {
        return extra;
    }
}
