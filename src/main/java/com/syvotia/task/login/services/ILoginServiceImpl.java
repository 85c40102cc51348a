/*
 * Implements the login service registered with ARouter, keeping a login flag in memory and
 * returning the shared UserInfo singleton. The WeChat path works in stages: login(listener) builds
 * a WechatHelper on the stored Activity. That helper turns the WeChat result into a LoginRequest,
 * which HttpSynRequest.login posts to the server before it reports to the listener.
 * logout(listener) posts the logout request. Both paths need the Activity from the one-argument
 * constructor, because the no-argument constructor leaves mContext null.
 */
package com.syvotia.task.login.services;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.common.contract.UserInfo;
import com.syvotia.common.services.ILoginService;
import com.syvotia.task.listener.OnLoginListener;
import com.syvotia.task.login.wechat.IWechatCallback;
import com.syvotia.task.login.wechat.WechatHelper;
import com.syvotia.task.model.network.HttpSynRequest;
import com.syvotia.task.model.network.entity.LoginRequest;

@Route(path = "/service/login",
        name = "登录服务")
public class ILoginServiceImpl implements ILoginService {

    private Activity mContext;
    /**
     * Code given to the listener when the WeChat step fails before any server request is made;
     * server failures report the server's own code instead.
     */
    private static final int WEIXIN_SDK_ERROR = -1;

    /**
     * Held only by this instance and never persisted, so it starts false and only saveStatus
     * changes it.
     */
    private boolean loginStatus;

    public ILoginServiceImpl() {
    }

    public ILoginServiceImpl(Activity context) {
        mContext = context;
    }

    @Override
    public UserInfo getUserInfo() {
        return UserInfo.getInstance();
    }

    @Override
    public boolean isLogin() {
        return loginStatus;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void login() {

    }

    @Override
    public void login(boolean saveStatus) {

    }

    @Override
    public void logout() {

    }

    @Override
    public boolean saveStatus(boolean isLogin) {
        // Returns the value just stored, so the result always equals the argument.
        loginStatus = isLogin;
        return loginStatus;
    }

    @Override
    public void refreshUserDetailInfo() {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onTokenExpire() {

    }

    /**
     * 登录的入口方法,微信登录
     */
    public void login(final OnLoginListener onLoginListener) {
        WechatHelper wechatHelper = new WechatHelper(mContext);
        wechatHelper.startLogin(new IWechatCallback() {
            @Override
            public void onFailed() {
                // With a null listener, a WeChat failure is silently dropped.
                if (onLoginListener != null) {
                    onLoginListener.onFailed(WEIXIN_SDK_ERROR, null);
                }
            }

            @Override
            public void getUserInfo(LoginRequest loginRequest) {
                // The server login is skipped entirely when no listener is given, so the WeChat
                // result is then discarded.
                if (onLoginListener != null) {
                    HttpSynRequest.login(mContext, loginRequest, onLoginListener);
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout(final OnLoginListener onLoginListener) {
        // The listener goes through unchecked; HttpSynRequest.logOut null-checks it in each
        // callback.
        HttpSynRequest.logOut(mContext, onLoginListener);
    }
}
