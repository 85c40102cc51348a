package com.syvotia.task.model.network.entity;

/**
 * The app server's answer to a login.
 */
public class LoginResponse {
    private int accountId;
    private String token;
    private String nickName;

    public int getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }
}
