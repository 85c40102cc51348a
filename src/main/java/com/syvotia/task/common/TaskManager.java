package com.syvotia.task.common;

import android.content.Context;

import com.syvotia.task.model.dao.LoginInfoDao;

/**
 * Account state for the other modules.
 */
public class TaskManager {

    /**
     * True while a signed-in account is stored.
     */
    public static boolean isLogin(Context context) {
        return LoginInfoDao.getCurrentLoginInfo(context).getIsLogin() == 1;
    }
}
