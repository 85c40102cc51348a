package com.syvotia.common.services;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.syvotia.common.contract.UserInfo;

/**
 * Login service of the account module (ARouter provider /service/login).
 */
public interface ILoginService extends IProvider {

    UserInfo getUserInfo();

    boolean isLogin();

    String getToken();

    String getUUID();

    void login();

    void login(boolean saveStatus);

    void logout();

    boolean saveStatus(boolean isLogin);

    void refreshUserDetailInfo();

    void onLoginCancel();

    void onTokenExpire();
}
