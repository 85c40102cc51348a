package com.syvotia.task.model.entity;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.task.model.dao.LoginInfoDao;
import com.syvotia.task.model.network.entity.LoginRequest;
import com.syvotia.task.model.network.entity.LoginResponse;

/**
 * Stores a finished login: the account and token from the login reply, the profile from the
 * profile reply and the picture sent with the request.
 */
public class LoginDBRunnable implements Runnable {
    private final LoginRequest loginRequest;
    private final LoginResponse loginResponse;
    private final LoginResponse profileResponse;

    public LoginDBRunnable(LoginRequest loginRequest, LoginResponse loginResponse, LoginResponse profileResponse) {
        this.loginRequest = loginRequest;
        this.loginResponse = loginResponse;
        this.profileResponse = profileResponse;
    }

    @Override
    public void run() {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAppId(AppSpec.getAppId());
        loginInfo.setOpenId(loginRequest.getOpenId());
        loginInfo.setPlatform(loginRequest.getPlatform());
        loginInfo.setAccountId(loginResponse.getAccountId());
        loginInfo.setgToken(loginResponse.getToken());
        loginInfo.setIsLogin(1);
        loginInfo.setRegisteredTime(System.currentTimeMillis());
        ProfileInfo profileInfo = new ProfileInfo(profileResponse.getAccountId(),
                profileResponse.getNickName(), loginRequest.getHeaderImg());
        loginInfo.setData(new Gson().toJson(profileInfo));
        LoginInfoDao.insertOrUpdateLoginInfo(Utils.getApp(), loginInfo);
    }
}
