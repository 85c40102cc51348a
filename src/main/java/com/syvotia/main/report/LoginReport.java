/*
 * Sends the stored login identity to the login endpoint at most once per local calendar day. On
 * success it stores the returned token and saves a timestamp in MMKV. isReportedToday compares
 * that timestamp with today's local midnight to decide whether to skip. The fail and error
 * callbacks do nothing, so no timestamp is saved and the next call tries again.
 */
package com.syvotia.main.report;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.ConfigManager;
import com.syvotia.http.exception.ApiException;
import com.syvotia.task.model.dao.LoginInfoDao;
import com.syvotia.task.model.entity.LoginInfo;
import com.syvotia.task.model.network.URLConstants;
import com.syvotia.task.model.network.entity.LoginResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoginReport {
    private static final String TAG = "LoginReport";

    /**
     * 获取今天零点的时间
     */
    private static long getZeroTime() {
        // Uses the default time zone, so "today" follows the device clock. A report at 23:59 is
        // before the next day's midnight, so the following day counts as not reported.
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.MILLISECOND, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * 0点之后是否上报过 true 已经上载过
     */
    public static boolean isReportedToday() {
        // The default 0 (never reported) is always below midnight, so this yields false.
        long reported = MmkvHelper.getInstance().getMmkv().decodeLong("base_login_last_reported_today", 0L);
        return reported >= getZeroTime();
    }

    public static void loginReport(final Context context) {
        //今天已上报过则不再上报
        if (isReportedToday()) {
            BLog.d(TAG, "has report today");
            return;
        }
        LoginInfo lastLogin = LoginInfoDao.getCurrentLoginInfo(context);
        // -1 marks "no account". Only ids above 0 are sent, so an account id of 0 is omitted as
        // well.
        int airbBoyId = -1;
        if (lastLogin != null) {
            airbBoyId = lastLogin.getAccountId();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appId", AppSpec.getAppId());
        params.put("openId", lastLogin != null ? lastLogin.getOpenId() : null);
        params.put("platform", lastLogin != null ? lastLogin.getPlatform() : null);
        if (airbBoyId > 0) {
            params.put("accountId", airbBoyId);
        }
        String json = JSON.toJSONString(params);
        ConfigManager.post(context, URLConstants.URL_API_LOGIN, json, new ConfigManager.CallBack() {
            @Override
            public void onSuccess(JsonElement data) {
                // Parses the response data element into LoginResponse through a TypeToken.
                Gson gson = new GsonBuilder().create();
                LoginResponse loginResponse = gson.fromJson(data, new TypeToken<LoginResponse>() {
                }.getType());
                BLog.d(TAG, "reload login = " + loginResponse.getNickName());
                //设置token
                ConfigManager.setToken(context, loginResponse.getToken());
                // The day is marked only after the token is set, so a parse error above leaves it
                // unmarked.
                saveLastReportedToday();
            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 标记已经上报
     */
    public static void saveLastReportedToday() {
        // Stores the current time, not midnight; isReportedToday only needs it to be at or after
        // today's zero time.
        MmkvHelper.getInstance().getMmkv().encode("base_login_last_reported_today", System.currentTimeMillis());
    }
}
