/*
 * Plain holder for one contact's ringtone choice: the contact's name and number plus the ring's
 * URL, title and image URL, with getters, setters and a toString listing all five. These are the
 * same five values RingDBHelper.put stores as columns.
 */
package com.syvotia.module.callring.ring;

import androidx.annotation.NonNull;

public class ContactsRingInfo {

    private String name;
    private String phoneNum;
    private String ringUrl;
    private String ringName;
    private String ringImgurl;

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRingImgurl() {
        return ringImgurl;
    }

    public String getRingName() {
        return ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setRingImgurl(String ringImgurl) {
        this.ringImgurl = ringImgurl;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    @NonNull
    @Override
    public String toString() {
        // String concatenation prints unset fields as "null".
        return "ContactsRingInfo[" +
                "name=" + name +
                ",phoneNum=" + phoneNum +
                ",ringUrl=" + ringUrl +
                ",ringName=" + ringName +
                ",ringImgurl=" + ringImgurl +
                "]";
    }
}
