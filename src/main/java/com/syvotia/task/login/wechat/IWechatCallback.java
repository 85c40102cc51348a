package com.syvotia.task.login.wechat;

import com.syvotia.task.model.network.entity.LoginRequest;

/**
 * Outcome of the WeChat part of a login: the user's data ready for the app server, or a failure.
 */
public interface IWechatCallback {
    void onFailed();

    void getUserInfo(LoginRequest loginRequest);
}
