/*
 * Sends login and logout requests to the server as fastjson-built JSON through ConfigManager.post,
 * then applies the results locally. Login reads the current account id from LoginInfoDao, clears
 * the stored token and posts. On success it parses the reply with Gson, stores the account id and
 * token in ConfigManager, and queues a LoginDBRunnable on the disk executor. Logout posts the app
 * id and account id, and on success clears the login rows and cached task configs. Both report to
 * an optional OnLoginListener, with 0 on success or the failure's code otherwise.
 */
package com.syvotia.task.model.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.config.ConfigManager;
import com.syvotia.http.exception.ApiException;
import com.syvotia.task.common.TaskConfigModule;
import com.syvotia.task.listener.OnLoginListener;
import com.syvotia.task.model.dao.LoginInfoDao;
import com.syvotia.task.model.entity.LoginDBRunnable;
import com.syvotia.task.model.entity.LoginInfo;
import com.syvotia.task.model.network.entity.LoginRequest;
import com.syvotia.task.model.network.entity.LoginResponse;
import com.syvotia.task.util.AppExecutors;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class HttpSynRequest {

    private static final String TAG = "HttpSynRequest";
    public static final String ACCOUNT_DATA_FILENAME = "account_data";
    public static final String SIGN_DATA_FILENAME = "sign_data";
    public static final  String TASK_DATA_FILENAME = "task_data";

    // 登录
    public static void login(final Context context, final LoginRequest loginRequest, final OnLoginListener onLoginListener) {
        LoginInfo loginInfo = LoginInfoDao.getCurrentLoginInfo(context);
        // Stays -1 unless a current row exists; only a positive id is sent. A stored 42 adds
        // "accountId":42, while a first login omits the key.
        int accountId = -1;
        if (loginInfo != null) {
            accountId = loginInfo.getAccountId();
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("appId", AppSpec.getAppId());
        paramMap.put("openId", loginRequest.getOpenId());
        paramMap.put("platform", loginRequest.getPlatform());
        paramMap.put("headerImg", loginRequest.getHeaderImg());
        paramMap.put("nickName", loginRequest.getNickName());
        paramMap.put("address", loginRequest.getAddress());
        if (accountId > 0) {
            paramMap.put("accountId", accountId);
        }

        // The token is cleared before posting, so ConfigManager holds an empty token until
        // onSuccess stores the new one, and it stays empty if the request fails.
        ConfigManager.setToken(context, "");

        String jsonParams = JSON.toJSONString(paramMap);
        ConfigManager.post(context, URLConstants.URL_API_LOGIN, jsonParams, new ConfigManager.CallBack() {
            @Override
            public void onSuccess(JsonElement result) {
                // The anonymous TypeToken subclass supplies Gson with the LoginResponse type to
                // build from the JSON element.
                LoginResponse loginResponse = new GsonBuilder().create().fromJson(result,
                        new TypeToken<LoginResponse>() {
                        }.getType());
                // The account id, token and visitor flag are set before the listener runs, so the
                // listener already sees the new session.
                ConfigManager.setAccountId(context, loginResponse.getAccountId());
                ConfigManager.setToken(context, loginResponse.getToken());
                ConfigManager.setVisitor(0);
                LoginDBRunnable loginDBRunnable = new LoginDBRunnable(loginRequest, loginResponse, loginResponse);
                // The database write runs on the disk executor, off this callback, so the listener
                // can be told of success before the row is saved.
                AppExecutors.diskIO().execute(loginDBRunnable);
                if (onLoginListener != null) {
                    onLoginListener.onSuccess(0, loginResponse);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (onLoginListener != null) {
                    // Login failures forward the message, whereas the logout callbacks below pass
                    // null as the message.
                    onLoginListener.onFailed(e.getCode(), e.getMessage());
                }
            }

            @Override
            public void onFail(int i, String msg) {
                if (onLoginListener != null) {
                    onLoginListener.onFailed(i, msg);
                }
            }
        });
    }

    // 退出登录
    public static void logOut(final Context context, final OnLoginListener onLoginListener) {
        LoginInfo loginInfo = LoginInfoDao.getCurrentLoginInfo(context);
        int accountId = -1;
        if (loginInfo != null) {
            accountId = loginInfo.getAccountId();
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("appId", AppSpec.getAppId());
        if (accountId > 0) {
            paramMap.put("accountId", accountId);
        }
        String jsonParams = JSON.toJSONString(paramMap);
        ConfigManager.post(context, URLConstants.URL_API_LOGOUT, jsonParams, new ConfigManager.CallBack() {
            @Override
            public void onSuccess(JsonElement result) {
                // Local login rows and task caches are cleared only after the server confirms; on
                // error or failure they are kept.
                LoginInfoDao.loginOut(context);
                //退出登录清除TaskList缓存数据
                TaskConfigModule.cleanTaskConfigs(context);
                if (onLoginListener != null) {
                    onLoginListener.onSuccess(0, null);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (onLoginListener != null) {
                    // Only the code reaches the listener; the error message is dropped.
                    onLoginListener.onFailed(e.getCode(), null);
                }
            }

            @Override
            public void onFail(int i, String msg) {
                if (onLoginListener != null) {
                    onLoginListener.onFailed(i, null);
                }
            }
        });
    }
}
