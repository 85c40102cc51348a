/*
 * Runs WeChat sign-in through UacHelper and converts the returned WeChat profile into a
 * LoginRequest for the app's own login call. The constructor creates the WeChat API and registers
 * it under the app id from AppSpec. startLogin registers uacCallback and records the caller's
 * callback, then starts the WeChat flow. uacCallback later reports either failure or the built
 * request and unregisters itself afterwards. Each startLogin overwrites mCallback, so one instance
 * tracks one login attempt at a time.
 */
package com.syvotia.task.login.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.task.model.network.entity.LoginRequest;
import com.os.uac.UacHelper;
import com.os.uac.UacReqHelper;
import com.os.uac.model.WxUserInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatHelper {
    private static final String TAG = "WechatHelper";
    private IWechatCallback mCallback;
    private Activity mActivity;
    private IWXAPI mApi;

    public WechatHelper(Activity context) {
        mActivity = context;
        mApi = WXAPIFactory.createWXAPI(mActivity, AppSpec.getWxAppId(), true);
        mApi.registerApp(AppSpec.getWxAppId());
    }

    /**
     * 去除昵称中的%字符，如果去除后为空，则返回x字符
     */
    private String compatNickName(String nickName) {
        // Examples: null or "" gives the literal "null", "a%b" gives "ab", and "%%" strips to ""
        // and so gives "x".
        if (TextUtils.isEmpty(nickName)) {
            return "null";
        }
        // replaceAll takes a regex, but "%" has no special meaning there, so every percent sign is
        // removed.
        String compatStr = nickName.replaceAll("%", "");
        if (TextUtils.isEmpty(compatStr)) {
            compatStr = "x";
        }
        return compatStr;
    }

    /**
     * Held in a field so the same instance registered in startLogin can be passed to
     * unregisterLoginCallback.
     */
    private UacReqHelper.LoginCallback uacCallback = new UacReqHelper.LoginCallback() {

        @Override
        public void onFailed() {
            mCallback.onFailed();
            unRegistor();
        }

        @Override
        public void userMsg(WxUserInfo userInfo) {
            BLog.e(TAG, "userMsg.userUid " + userInfo.userId);
            BLog.e(TAG, "userMsg.userHeadUrl " + userInfo.avatarUrl);
            BLog.e(TAG, "userMsg.userNickName " + userInfo.nickname);
            // The openId is logged only as empty or masked, never in full.
            BLog.e(TAG, "userMsg wx " + (TextUtils.isEmpty(userInfo.openId) ? "empty" : "***"));
            // Without a stored callback, no request is built and the UAC callback stays
            // registered.
            if (mCallback != null) {
                LoginRequest request = new LoginRequest();
                request.setAddress("");
                request.setNickName(compatNickName(userInfo.nickname));
                request.setSex(userInfo.sex);
                request.setOpenId(userInfo.openId);
                // Fixed values fill fields the WeChat profile does not supply: platform 1,
                // constellation 0, age -1 and an empty address.
                request.setPlatform(1);
                request.setConstellation(0);
                request.setAge(-1);
                request.setHeaderImg(userInfo.avatarUrl);
                // The WeChat openId doubles as the request token.
                request.setToken(userInfo.openId);
                mCallback.getUserInfo(request);
                unRegistor();
            }
        }
    };

    /**
     * 登录流程启动
     */
    public void startLogin(IWechatCallback callback) {
        // The UAC callback is registered and mCallback is set before startWxLogin, because
        // uacCallback reads mCallback when the result arrives.
        UacHelper.registerLoginCallback(mActivity, uacCallback);
        mCallback = callback;
        UacHelper.startWxLogin(mActivity, null, callback);
    }

    public void unRegistor() {
        if (uacCallback != null) {
            UacHelper.unregisterLoginCallback(mActivity, uacCallback);
        }
    }
}
