/*
 * Talks to the WeChat OAuth API and passes login results out to listeners. fetchAccessToken trades
 * an authorization code for a token, then chains into fetchUserInfo. fetchUserInfo reads the
 * profile, gives it to the caller's ResultListener and then, through dealUacCallback, to every
 * registered LoginCallback. Both requests are asynchronous POSTs with caching off, and both
 * methods return null at once, so results arrive only through callbacks. One shared instance,
 * reached through getInstance, holds the listener list and the last application context passed in.
 */
package com.os.uac;

import android.content.Context;
import android.util.Log;

import com.syvotia.common.utils.BLog;
import com.syvotia.http.EasyHttp;
import com.syvotia.http.cache.model.CacheMode;
import com.syvotia.http.callback.SimpleCallBack;
import com.syvotia.http.exception.ApiException;
import com.syvotia.http.request.PostRequest;
import com.os.uac.model.LoginResult;
import com.os.uac.model.WxUserInfo;
import com.os.uac.wx.OauthToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 账户 方面 统一的工具类
 */
public class UacReqHelper{

    private Context context;

    /**
     * Holder-class idiom: the instance is built when getInstance first touches InstanceHolder, and
     * class initialization makes sure that happens once.
     */
    private static class InstanceHolder{
        public static UacReqHelper instance = new UacReqHelper();
    }

    public static  UacReqHelper  getInstance(Context  context) {
        // Every call overwrites the stored context. The application context is kept rather than an
        // Activity, and passing null clears it.
        InstanceHolder.instance.context = context != null ? context.getApplicationContext() : null;
        return InstanceHolder.instance;
    }


    /**
     * 获取accessToken
     */
    public OauthToken fetchAccessToken(String appId, String secret, String code, final ResultListener callback) {
        // Fills the placeholders by plain text replacement; a null argument makes replace throw
        // NullPointerException before any request is sent.
        String url = WX_ACCESS_TOKEN_URL
                .replace(PARAM_APPID, appId)
                .replace(PARAM_SECRET, secret)
                .replace(PARAM_CODE, code);
        PostRequest request = EasyHttp.post(url);
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                Log.e("UacReqHelper","onError: "+e.getMessage());
            }
            @Override
            public void onSuccess(String response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    OauthToken result = new OauthToken();
                    result.setAccessToken(json.getString("access_token"));
                    result.setExpiresIn(json.getInt("expires_in"));
                    result.setRefreshToken(json.getString("refresh_token"));
                    String openid = json.getString("openid");//用户唯一标识
                    result.setOpenId(openid);
                    result.setScope(json.getString("scope"));
                    // Success does not end here: the token goes straight to fetchUserInfo with the
                    // same listener, so the caller's onResult fires only after the second request.
                    fetchUserInfo(result.getAccessToken(),result.getOpenId(), callback);
                    Log.e("UacReqHelper","the getOauth2AccessToken id "+openid);
                }catch (Exception re) {
                    if (callback != null) {
                        callback.onError(re);
                    }
                    if (null != json) {
                        Log.e("UacReqHelper","WeixinOauth2Token errcode:{} errmsg:{}"+json.optInt("errcode") + json.optString("errmsg"));
                    }
                }
            }

        });
        // The token reaches the caller only through the callback chain, so the return value is
        // always null.
        return null;
    }

    /**
     * 获取用户信息
     */
    public WxUserInfo fetchUserInfo(String token, String openid, final ResultListener callback) {
        // Same placeholder replacement as the token URL; a null token or openid throws before the
        // request is sent.
        String url = WX_USER_INFO_URL
                .replace(PARAM_ACCESS_TOKEN, token)
                .replace(PARAM_OPENID, openid);
        PostRequest request = EasyHttp.post(url);
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                if (callback != null) {
                    callback.onError(e);
                }
                Log.e("UacReqHelper","onError: "+e.getMessage());
            }
            @Override
            public void onSuccess(String response) {
                BLog.d("UacReqHelper","response = "+response);
                // The parsed fields go into a WxUserInfo and are copied into a LoginResult, the
                // type the ResultListener accepts.
                WxUserInfo result = new WxUserInfo();
                LoginResult info = new LoginResult ();
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    result.openId = json.getString("openid");
                    result.nickname = json.getString("nickname");
                    result.avatarUrl = json.getString("headimgurl");
                    result.sex = json.getInt("sex");
                    info.openId = (result.openId );
                    info.nickname = (result.nickname );
                    info.avatarUrl = (result.avatarUrl );
                    info.sex = (result.sex );
                    // The caller's listener is told before the registered LoginCallbacks; an
                    // exception thrown by the listener is caught below and reported to it as an
                    // error.
                    callback.onResult(info);
                    dealUacCallback(info);
                }catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    if (null != json) {
                        Log.e("UacReqHelper","WeixinOauth2Token errcode:{} errmsg:{}"+json.optInt("errcode") + json.optString("errmsg"));
                    }
                }
            }

        });
        return null;
    }


    /**
     * Registered LoginCallbacks. The list is created on the first register or unregister, so it
     * can still be null when results arrive.
     */
    private List<LoginCallback> callbacks;
    /**
     * Extra receiver of user info, told after the LoginCallbacks when it is set.
     */
    private UacHelper.UserInfoCallback resultCallback;

    public interface ResultListener {
        void onResult(LoginResult info);
        void onError(Throwable e);
    }

    public void dealUacCallback(LoginResult info) {
        // With no registered callbacks the whole dispatch is skipped, including resultCallback.
        if (callbacks == null || callbacks.size() <= 0) return;

        try {
            // Loops over a copy, so a callback that registers or unregisters during delivery
            // cannot cause a ConcurrentModificationException.
            List<LoginCallback > callbacksTmp = new ArrayList<>(callbacks);
            // Turns the LoginResult back into the WxUserInfo shape that LoginCallback expects.
            WxUserInfo userInfo = new WxUserInfo();
            userInfo.userId = (info.userId );
            String name = info.name;
            userInfo.nickname = (info.nickname );
            userInfo.avatarUrl = (info.avatarUrl);
            userInfo.openId = (info.openId);
            userInfo.sex = (info.sex);
            for (LoginCallback cb : callbacksTmp) {
                if(cb!=null){
                    Log.e("UacReqHelper", "info.userMsg " + cb);
                    cb.userMsg(userInfo);
                }
            }
            if (resultCallback != null) {
                resultCallback.onUserInfo(userInfo);
            }
        }catch (Throwable e) {
            Log.e("UacReqHelper", "[dealUacCallback][Throwable]"+e.getMessage());
        }
    }

    /**
     * Tells each registered callback that login failed; WxLoginActivity calls this when the auth
     * result code is not 200, and it iterates over a copy for the same reason as dealUacCallback.
     */
    public void dealUacFailedCallback() {
        if (callbacks == null || callbacks.size() <= 0) return;
        try {
            List<LoginCallback > callbacksTmp = new ArrayList<>(callbacks);
            for (LoginCallback cb : callbacksTmp) {
                if(cb!=null){
                    cb.onFailed();
                }
            }
        }catch (Throwable e) {
            Log.e("UacReqHelper", "dealUacFailedCallback [Throwable]"+e.getMessage());

        }
    }
    public interface LoginCallback {
        public void userMsg(WxUserInfo userInfo);

        public void onFailed();
    }

    /**
     * Shared by register and unregister, and synchronized so two threads cannot create or edit the
     * list at once. Adding a callback that is already present, or removing one that is absent,
     * does nothing.
     */
    private synchronized void dealUacCallback(LoginCallback cb, boolean unregist) {
        if (callbacks == null) callbacks = new ArrayList<>();

        try {
            if (unregist) {
                if (callbacks.contains(cb))
                    callbacks.remove(cb);
            } else {
                if (!callbacks.contains(cb)) callbacks.add(cb);
            }
        } catch (Throwable e) {
            Log.e("UacReqHelper", "[dealUacCallback][Throwable]" + e);
        }
    }

    /**
     * 帐户callback 注册回调
     */
    public void registorLoginCallback(LoginCallback callback) {
        dealUacCallback(callback, false);
    }

    /**
     * 取消注册的回调
     */
    public void unRegistoreCallback(LoginCallback cb) {
        dealUacCallback(cb, true);
    }

    /** WeChat's API host: a setting, so that a run here can point it at a local server. */
    private static final String WX_API_URL = System.getProperty("wechat.api.url", "https://api.weixin.qq.com");

    /**
     * The uppercase words are placeholders replaced in fetchAccessToken; replace is case
     * sensitive, so the lowercase code in authorization_code stays untouched.
     */
    private static final String WX_ACCESS_TOKEN_URL = WX_API_URL + "/sns/oauth2/access_token?"
            + "appid=APPID&secret=SECRET&code=CODE"
            + "&grant_type=authorization_code";

    private static final String WX_USER_INFO_URL = WX_API_URL + "/sns/userinfo"
            + "?access_token=ACCESS_TOKEN&openid=OPENID";


    /**
     * Placeholder tokens, matched exactly by String.replace against the URL templates.
     */
    private static final String PARAM_APPID = "APPID";
    private static final String PARAM_SECRET = "SECRET";
    private static final String PARAM_OPENID = "OPENID";
    private static final String PARAM_CODE = "CODE";
    private static final String PARAM_ACCESS_TOKEN = "ACCESS_TOKEN";
}
