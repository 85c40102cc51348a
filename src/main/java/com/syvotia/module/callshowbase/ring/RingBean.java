/*
 * Holds one ringtone entry as mutable fields, each with a getter and setter, plus a toString for
 * logging. It does no validation or conversion, so each value is whatever the caller last set, and
 * null until then.
 */
package com.syvotia.module.callshowbase.ring;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * 铃声资源的封装类
 */
public class RingBean {

    private String aword;

    public String getAword() {
        return this.aword;
    }
    public void setAword(String aword) {
        this.aword = aword;
    }

    /**
     * Duration is kept as a String, so callers that need a number must parse it and handle null or
     * malformed text themselves.
     */
    private String duration;

    public String getDuration() {
        return this.duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }

    private String charge;

    public String getCharge() {
        return this.charge;
    }
    public void setCharge(String charge) {
        this.charge = charge;
    }

    private String title;

    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    private String audiourl;

    public String getAudiourl() {
        return this.audiourl;
    }
    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    /**
     * This is the only field that is not a String. It holds an in-memory Bitmap separate from the
     * imgurl and icon strings, and nothing here keeps them in step.
     */
    private Bitmap mBitmap;

    public Bitmap getBitmap() {
        return this.mBitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    private String singer;

    public String getSinger() {
        return this.singer;
    }
    public void setSinger(String singer) {
        this.singer = singer;
    }

    private String imgurl;

    public String getImgurl() {
        return this.imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    private String id;

    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }

    private String mp3sz;

    public String getMp3sz() {
        return this.mp3sz;
    }
    public void setMp3sz(String mp3sz) {
        this.mp3sz = mp3sz;
    }

    private String tfns;

    public String getTfns() {
        return this.tfns;
    }
    public void setTfns(String tfns) {
        this.tfns = tfns;
    }

    /**
     * Like duration and charge, the listen count is stored as text rather than a number.
     */
    private String listencount;

    public String getListencount() {
        return this.listencount;
    }
    public void setListencount(String listencount) {
        this.listencount = listencount;
    }

    private String icon;

    public String getIcon() {
        return this.icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @NonNull
    @Override
    public String toString() {
        // aword and the bitmap are left out of this text. Every other field is printed, and a null
        // one appears as the word null.
        return "RingBean[id=" + id + ",title="+title+",audiourl="+audiourl+",singer="+singer+",duration="+duration+",listencount="+listencount+",icon="+icon+",mp3sz="+mp3sz+",imgurl="+imgurl+",tfns="+tfns+",charge="+charge+"]";
    }
}
