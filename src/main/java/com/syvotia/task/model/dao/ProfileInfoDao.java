package com.syvotia.task.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvotia.task.model.entity.LoginInfo;
import com.syvotia.task.model.entity.ProfileInfo;

/**
 * Reads the profile stored with the current login.
 */
public class ProfileInfoDao {

    /**
     * Null when nobody is signed in or no profile was stored.
     */
    public static ProfileInfo getCurrentLoginProfileInfo(Context context) {
        LoginInfo loginInfo = LoginInfoDao.getCurrentLoginInfo(context);
        if (loginInfo.getIsLogin() != 1 || TextUtils.isEmpty(loginInfo.getData())) {
            return null;
        }
        return new Gson().fromJson(loginInfo.getData(), ProfileInfo.class);
    }
}
