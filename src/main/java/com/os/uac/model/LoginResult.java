package com.os.uac.model;

/**
 * Result of a WeChat sign-in: the user's profile, and code 0 with no message on success.
 */
public class LoginResult {
    public String openId;
    public String nickname;
    public String avatarUrl;
    public int sex;
    public String userId;
    public String name;
    public int code;
    public String message;
}
