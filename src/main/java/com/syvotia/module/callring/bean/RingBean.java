/*
 * Plain data holder for one ring entry, in which every field is a String with a getter and a
 * setter, including play count, duration and file size, so callers must parse numbers themselves.
 */
package com.syvotia.module.callring.bean;

import androidx.annotation.NonNull;

public class RingBean {
    private String aword;
    private String audiourl;
    private String singer;
    private String title;
    private String listencount; //播放次数
    private String charge;
    private String duration; //时长
    private String mp3sz; //文件大小
    private String tfns;
    private String icon;
    private String id;

    public String getAudiourl() {
        return audiourl;
    }

    public String getAword() {
        return aword;
    }

    public String getCharge() {
        return charge;
    }

    public String getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * RingPlayer.isCurrentRingBean compares this value alone to decide whether two beans are the
     * same ring.
     */
    public String getId() {
        return id;
    }

    public String getListencount() {
        return listencount;
    }

    public String getMp3sz() {
        return mp3sz;
    }

    public String getSinger() {
        return singer;
    }

    public String getTfns() {
        return tfns;
    }

    public String getTitle() {
        return title;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListencount(String listencount) {
        this.listencount = listencount;
    }

    public void setMp3sz(String mp3sz) {
        this.mp3sz = mp3sz;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setTfns(String tfns) {
        this.tfns = tfns;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds a one-line log string from every field except aword, and a null field prints as
        // the text null.
        return "RingBean[id=" + id + ",title=" + title + ",audiourl=" + audiourl +
                ",singer=" + singer + ",duration=" + duration + ",listencount=" + listencount +
                ",icon=" + icon + ",mp3sz=" + mp3sz + ",tfns=" + tfns + ",charge=" + charge + "]";
    }
}
