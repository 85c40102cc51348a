/*
 * Holds one push message's settings as plain fields, plus a nested PushRecord created with the
 * object. Accessors pair by name, but each pair uses a field with a different name: setTaskId and
 * getTaskId share expireTime, and setAppId and getAppId share createTime. Go by the accessor
 * pairs, not the field names. The is* methods read the int flags, and the two *Local getters
 * convert the stored times using the controller's offset.
 */
package com.dalrira.pushnotification.model;

import com.dalrira.pushnotification.PushController;

public class PushConfig {

    /**
     * Created with the config and never replaced, so getRecord always returns this same instance
     * for callers to fill.
     */
    private PushRecord record = new PushRecord();


    /**
     * Both are 0 until set; getSendTimeLocal and getEndTimeLocal subtract the offset from them.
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

    public long getAppId() {
        return createTime;
    }

    public void setMinAppVersion(int pushType) {
        this.pushType = pushType;
    }

    public void setAppId(long createTime) {
        this.createTime = createTime;
    }

    public void setImageUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getMinAppVersion() {
        return pushType;
    }

    public void setClearableFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setNotifyText(String title) {
        this.title = title;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setRedDot(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLogoUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return iconUrl;
    }

    public void setForceOnScreenFlag(int clickFlag) {
        this.clickFlag = clickFlag;
    }

    public void setTaskId(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClearableFlag() {
        return readFlag;
    }

    public void setMinSdkVersion(int channel) {
        this.channel = channel;
    }

    public void setNotifyTitle(String body) {
        this.body = body;
    }

    public String getNotifyText() {
        return title;
    }

    public void setTriggerCondition(int group) {
        this.group = group;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setRingFlag(int showType) {
        this.showType = showType;
    }

    public String getLogoUrl() {
        return url;
    }

    public void setStyle(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRedDot() {
        return pushStatus;
    }

    public void setVibrateFlag(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public PushRecord getRecord() {
        return record;
    }

    /**
     * Reads the controller's offset at call time. With sendTime 1000000000 and an offset of
     * 1200000 the result is 998800000; with an offset of 0 the stored value comes back unchanged.
     */
    public long getSendTimeLocal() {
        return sendTime - PushController.getInstance().getTimeOffset();
    }

    public long getEndTimeLocal() {
        return endTime - PushController.getInstance().getTimeOffset();
    }

    public int getForceOnScreenFlag() {
        return clickFlag;
    }

    public int getMinSdkVersion() {
        return channel;
    }

    public int getTriggerCondition() {
        return group;
    }

    public int getRingFlag() {
        return showType;
    }

    public int getStyle() {
        return retryCount;
    }

    public long getTaskId() {
        return expireTime;
    }

    public String getNotifyTitle() {
        return body;
    }

    public int getVibrateFlag() {
        return state;
    }

    /**
     * Each is* method returns true only when its flag is exactly 1, so 0, 2 or negative values all
     * read false. isClearable reads readFlag, isForceOnScreen reads clickFlag, isRing reads
     * showType and isVibrate reads state.
     */
    public boolean isClearable() {
        return readFlag == 1;
    }

    public boolean isForceOnScreen() {
        return clickFlag == 1;
    }

    public boolean isRing() {
        return showType == 1;
    }

    public boolean isVibrate() {
        return state == 1;
    }
}
