/*
 * Plain data holder for one call-show entry: an id, an image resource id, the contact name, the
 * phone number, preview and play URLs, and a selection flag, each read and written through its own
 * getter and setter.
 */
package com.syvotia.module.calluser.bean;

public class CallshowBean {

    /**
     * 呼叫显示视频的 id
     * */
    private String id;
    /**
     * 图片的 id
     * */
    private int imgId;
    /**
     * 联系人姓名
     * */
    private String contactPersion;

    /**
     * 电话号码
     */
    private String phoneNum;

    /**
     * 缩略图 url
     * */
    private String previewUrl;


    /**
     * 播放 Url
     */
    private String playUrl;

    /**
     * 是否选中
     * */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getContactPersion() {
        return contactPersion;
    }

    public void setContactPersion(String contactPersion) {
        this.contactPersion = contactPersion;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * The flag defaults to false for a new bean until setSelected is called.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Includes only id, contactPersion and imgId; the phone number, both URLs and the
        // selection flag are left out of the text.
        return "CallshowBean{" +
                "id='" + id + '\'' +
                ", contactPersion='" + contactPersion + '\'' +
                ", imgId=" + imgId +
                '}';
    }
}
