package com.syvotia.task.model.network.entity;

/**
 * The signed-in user's third-party profile, sent to the app server's login.
 */
public class LoginRequest {
    private String address;
    private String nickName;
    private int sex;
    private String openId;
    private int platform;
    private int constellation;
    private int age;
    private String headerImg;
    private String token;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
