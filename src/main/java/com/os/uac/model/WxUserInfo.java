package com.os.uac.model;

/**
 * The WeChat user as handed to the login callbacks.
 */
public class WxUserInfo {
    public String openId;
    public String nickname;
    public String avatarUrl;
    public int sex;
    public String userId;
}
