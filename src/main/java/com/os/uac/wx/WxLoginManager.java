package com.os.uac.wx;

import android.content.Context;

import com.syvotia.common.utils.AppSpec;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks the WeChat app for an authorisation code. WeChat answers through
 * {@code <applicationId>.wxapi.WXEntryActivity}.
 */
public class WxLoginManager {
    private IWXAPI api;

    public void init(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppSpec.getWxAppId(), true);
        api.registerApp(AppSpec.getWxAppId());
    }

    public void login(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = context.getPackageName();
        api.sendReq(req);
    }
}
