package com.os.uac.wechat;

import android.app.Activity;
import android.content.Intent;

import com.os.uac.activity.WxLoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Base of the WeChat callback screen: hands an authorisation answer on to WxLoginActivity, with
 * loginResult 200 and the code when the user agreed.
 */
public class WXBaseEntryActivity extends Activity {

    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        Intent intent = new Intent(this, WxLoginActivity.class);
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            intent.putExtra("loginResult", 200);
            intent.putExtra("authCode", ((SendAuth.Resp) baseResp).code);
        } else {
            intent.putExtra("loginResult", baseResp.errCode);
        }
        startActivity(intent);
    }
}
