package com.dalrira.pushnotification.model;

import com.dalrira.pushnotification.PushController;

/**
 * Schedule and status of one push message. The payload lives in record, which is created with
 * every config and has no setter, so it is never null.
 */
public class PushConfig {

    private PushRecord record = new PushRecord();


    /**
     * 0 until set; the local variants below subtract the current time offset from these.
     */
    private long sendTime = 0;
    private long endTime = 0;

    private long createTime;

    private int pushType;

    private String name;

    private String title;
    private String body;
    private String url;

    private String iconUrl;

    private int showType;
    private int state;
    private int retryCount;
    private int group;
    private int channel;

    private long expireTime;
    private int readFlag;
    private int clickFlag;
    private int pushStatus;

    public long getCreateTime() {
        return createTime;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getPushType() {
        return pushType;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setClickFlag(int clickFlag) {
        this.clickFlag = clickFlag;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getUrl() {
        return url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public PushRecord getRecord() {
        return record;
    }

    /**
     * Converts the sent time to device time, e.g. sendTime 1,000,000,000 and offset 1,200,000 give
     * 998,800,000. With drift under 15 minutes the offset is 0 and the value equals sendTime.
     */
    public long getSendTimeLocal() {
        return sendTime - PushController.getInstance().getTimeOffset();
    }

    /**
     * Uses the offset at call time, so results change after updateTimeOffset.
     */
    public long getEndTimeLocal() {
        return endTime - PushController.getInstance().getTimeOffset();
    }

    public int getClickFlag() {
        return clickFlag;
    }

    public int getChannel() {
        return channel;
    }

    public int getGroup() {
        return group;
    }

    public int getShowType() {
        return showType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getBody() {
        return body;
    }

    public int getState() {
        return state;
    }

    /**
     * These flags count as set only when exactly 1; 0, 2 or any other value reads as false.
     */
    public boolean isRead() {
        return readFlag == 1;
    }

    public boolean isClicked() {
        return clickFlag == 1;
    }

    public boolean isShown() {
        return showType == 1;
    }

    public boolean isActive() {
        return state == 1;
    }
}
