package com.syvotia.task.model.entity;

/**
 * The signed-in user's name and picture, kept as JSON in the data column of the login row.
 */
public class ProfileInfo {
    private int accountId;
    private String nickName;
    private String headerImg;

    public ProfileInfo(int accountId, String nickName, String headerImg) {
        this.accountId = accountId;
        this.nickName = nickName;
        this.headerImg = headerImg;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderImg() {
        return headerImg;
    }
}
