/*
 * Login screen reached through the router path /user/Login; it shows the app's icon and name and
 * starts a login through ILoginServiceImpl when the login button is tapped. A tap is dropped if it
 * follows another too quickly or if a required app package isn't installed. Otherwise the button
 * is disabled and relabelled until one of the three listener callbacks restores it. Success sets
 * RESULT_OK and finishes, so a caller that started it for a result can act on that; failure and
 * token expiry stay on screen and only report. Every stage reports an event through BReport with
 * the app channel or error code attached.
 */
package com.syvotia.main.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.exception.ConfigExceptionHandler;
import com.syvotia.main.R;
import com.syvotia.main.utils.ViewUtil;
import com.syvotia.report.BReport;
import com.syvotia.task.listener.OnLoginListener;
import com.syvotia.task.login.services.ILoginServiceImpl;
import com.syvotia.task.model.dao.LoginInfoDao;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

@Route(path = "/user/Login")
public class LoginActivity extends AppCompatActivity {

    ILoginServiceImpl iLoginService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_login);
        // 设置沉浸式状态栏
        ImmersionBar.with(this).statusBarColor(R.color.main_color_bar).statusBarDarkFont(true).init();

        // Reported once per creation, before the views are set up.
        BReport.get().onEvent(this, 0,
                "main_flash_withdraw_show"
        );
        initView();
        // The service is created in onCreate, before any tap can reach the click handler, which
        // needs it to be non-null.
        initData();
    }

    private void initData() {
        // Built with this activity as its context; one instance serves every login attempt.
        iLoginService = new ILoginServiceImpl(LoginActivity.this);
    }

    private void initView() {
        Button button = findViewById(R.id.login);
        ImageView logo = findViewById(R.id.logo);
        logo.setImageResource(AppUtils.getAppIconId(getPackageName()));

        TextView title = findViewById(R.id.title);
        title.setText(AppUtils.getAppName());

        button.setOnClickListener(view -> {
                        int id = view.getId();

                        if (id == R.id.login) {
                            // Swallows a repeated tap, so it neither reports nor starts a second
                            // attempt.
                            if (ViewUtil.isFastDoubleClick()) {
                                return;
                            }

                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("putCh", AppSpec.getAppChannel());
                            BReport.get().onEvent(LoginActivity.this, 0,
                                    "main_flash_withdraw_click", hashMap
                            );

                            // 未安装微信时提示
                            if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                                // When the package is missing, the click has already been
                                // reported, but no login starts and the button stays enabled.
                                Toast.makeText(getApplicationContext(),
                                        getResources().getString(R.string.main_login_no_wechat_toast),
                                        Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Disabled while a login is running, so a second tap can't start
                            // another one.
                            ViewUtil.setEnabled(button, false);
                            button.setText(getString(R.string.main_login_button_logining));
                            iLoginService.login(new OnLoginListener() {
                                @Override
                                public void onSuccess(int errcode, Object object) {
                                    ViewUtil.setEnabled(button, true);
                                    button.setText(getString(R.string.main_login_button_default));
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("putCh", AppSpec.getAppChannel());
                                    BReport.get().onEvent(LoginActivity.this, 0,
                                            "main_login_success", hashMap
                                    );
                                    // A caller receives RESULT_OK only on this path; failure and
                                    // expiry leave the activity open with no result set.
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onFailed(int errcode, Object object) {
                                    ViewUtil.setEnabled(button, true);
                                    button.setText(getString(R.string.main_login_button_default));
                                    // Lets the shared handler react to the code before logging and
                                    // reporting.
                                    ConfigExceptionHandler.handler(LoginActivity.this, errcode);
                                    // Debug logging happens only when saved login info already
                                    // exists and there is a payload to print.
                                    if (LoginInfoDao.getCurrentLoginInfo(LoginActivity.this) != null && object != null) {
                                        BLog.d("LoginActivity", "errcode = " + errcode + ", object = " + object.toString());
                                    }
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("errorcode", String.valueOf(errcode));
                                    // The reason key is left out when no payload came back, so the
                                    // report carries only the error code.
                                    if(object != null){
                                        hashMap.put("reason", object.toString());
                                    }
                                    BReport.get().onEvent(LoginActivity.this, 0,
                                            "main_login_fail", hashMap
                                    );
                                }

                                @Override
                                public void onGTokenExpire(int errcode, Object object) {
                                    // Unlike onFailed, token expiry skips ConfigExceptionHandler
                                    // and only restores the button and reports.
                                    button.setText(getString(R.string.main_login_button_default));
                                    ViewUtil.setEnabled(button, true);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put("errorcode", String.valueOf(errcode));
                                    if(object != null){
                                        hashMap.put("reason", object.toString());
                                    }
                                    BReport.get().onEvent(LoginActivity.this, 0,
                                            "main_login_error", hashMap
                                    );
                                }
                            });

                        }
                });
    }
}
