/*
 * Screen that completes a WeChat login. It is started with an intent holding a result code and an
 * auth code, shows a loading view, and asks UacReqHelper to turn the code into a token and user
 * profile. The ResultListener hides the loading view, then shows a toast for success, a server
 * message or a generic error before closing the screen. Loading changes are posted to a Handler as
 * messages, and toasts go through runOnUiThread, so that callbacks from the network library do not
 * touch views directly.
 */
package com.os.uac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvotia.common.utils.AppSpec;
import com.syvotia.task.R;
import com.os.uac.UacReqHelper;
import com.os.uac.model.LoginResult;

/**
 * 微信登录页面
 */
public class WxLoginActivity extends Activity {

    private Context activityContext;

    //UI消息
    private final static int MSG_WHAT_LOADING = 1001;

    /**
     * Looper.myLooper() is read during field initialization, so the handler is bound to the thread
     * that constructs the activity.
     */
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_LOADING:
                    // For this message, msg.obj must be a Boolean; any other object throws
                    // ClassCastException.
                    showLoading(((Boolean)msg.obj).booleanValue());
                    break;
            }
        }
    };

    private void sendUiMessage(int what, Object obj) {
        Message msg = uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        uiHandler.sendMessage(msg);
    }

    private UacReqHelper.ResultListener loginCallback = new UacReqHelper.ResultListener() {
        @Override
        public void onResult(LoginResult info) {
            //隐藏加载动画
            sendUiMessage(MSG_WHAT_LOADING, false);
            handleLoginResult(info);
        }

        @Override
        public void onError(Throwable throwable) {
            //隐藏加载动画
            sendUiMessage(MSG_WHAT_LOADING, false);
            showToastRes(activityContext, R.string.task_tips_error_login_failed);
            // Errors do not reach dealUacFailedCallback, so registered LoginCallbacks are not told
            // on this path.
            finish();
        }
    };

    private void handleAuthResult(Intent intent) {
        //加载loading
        sendUiMessage(MSG_WHAT_LOADING, true);

        // -1 is the default when the extra is missing, and it falls into the failure branch, since
        // only 200 counts as success.
        int loginResultCode = intent.getIntExtra("loginResult", -1);
        if (200 == loginResultCode) {
            String code = intent.getStringExtra("authCode");
            // Returns before the requests finish; the outcome comes back through loginCallback.
            UacReqHelper.getInstance(activityContext).fetchAccessToken(AppSpec.getWxAppId(),
                    AppSpec.getWxSecretId(), code, loginCallback);
        } else {
            // Both loading messages are queued on the same handler, so the view is shown and then
            // hidden in that order.
            sendUiMessage(MSG_WHAT_LOADING, false);
            showToastRes(activityContext, R.string.task_tips_error_login_third_auth_failed);
            UacReqHelper.getInstance(activityContext).dealUacFailedCallback();
            finish();
        }
    }

    //处理登陆结果
    private void handleLoginResult(LoginResult info) {
        if (info == null) {
            showToastRes(activityContext, R.string.task_tips_error_bind_wx_failed);
            finish();
            return ;
        }

        // A code of 0 means success; any other code shows the server message, or a generic text
        // when that message is empty.
        if (info.code == 0) {
            showToastRes(activityContext, R.string.task_tips_login_ok);
            try {
                // The screen closes whether or not the flag is set, because finish() is called
                // again after the try.
                if (com.os.uac.state.LoginState.loginStarted) {
                    finish();
                }
            } catch (Throwable e) {
                Log.e("WxLoginActivity", "[callResultForward][Throwable]" + e);
            }
            finish();
            return;

        }
        if(TextUtils.isEmpty(info.message)){
            showToastRes(activityContext, R.string.task_tips_error_login_failed);
        }else{
            showToast(activityContext, info.message);
        }
        finish();
    }

    //显示加载动画
    private void showLoading(boolean showLoding) {
        findViewById(R.id.view_loading).setVisibility(showLoding ? View.VISIBLE : View.GONE);
    }

    //************************************吐司弹窗方法************************************
    public void showToastRes(Context context, int stringResId) {
        try {
            String msg = context.getResources().getString(stringResId);
            // Empty strings are not shown; a missing resource throws and is swallowed, so no toast
            // appears.
            if (TextUtils.isEmpty(msg) ) {
                return ;
            }
            showToast(context, msg);
        }catch(Throwable ignored) {
        }
    }

    public void showToast(final Context context, final String msg) {
        // Posts the toast to the UI thread, so this method can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_wx_login);
        activityContext = this;

        //处理登录结果
        handleAuthResult(getIntent());
    }

}
