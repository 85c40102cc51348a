/*
 * Handles callbacks from the WeChat open SDK. On creation it builds an API object for the
 * configured app id and passes the launching intent to it, so the SDK calls onReq or onResp on
 * this activity. Each response is logged with its error code and text, and the activity then
 * closes.
 */
package com.garvora.callshow.wxapi;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.syvotia.common.utils.AppSpec;
import com.os.uac.wechat.WXBaseEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends WXBaseEntryActivity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this activity show above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        api = WXAPIFactory.createWXAPI(this, AppSpec.getWxAppId(), true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        Log.e(TAG, "wx resp.errCode = " + baseResp.errCode
                + ", errStr = " + baseResp.errStr);

        // Closes after any response, whatever its error code, so the activity is not left open.
        finish();
    }
}
