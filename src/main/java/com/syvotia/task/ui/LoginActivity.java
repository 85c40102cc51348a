/*
 * Shows a login screen with the app's icon and name, reports a show event when created, and runs a
 * login through ILoginServiceImpl when the button is tapped. The click handler drops fast repeat
 * taps, reports a click with the app channel, checks that the WeChat package is installed, then
 * dims the button and starts the login. The listener's three callbacks restore the button and
 * report success, failure or token expiry. On success it sets RESULT_OK and finishes, so whoever
 * started it can read the outcome.
 */
package com.syvotia.task.ui;

import android.app.Activity;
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
import com.syvotia.report.BReport;
import com.syvotia.task.R;
import com.syvotia.task.listener.OnLoginListener;
import com.syvotia.task.login.services.ILoginServiceImpl;
import com.syvotia.task.model.dao.LoginInfoDao;
import com.syvotia.task.report.AccountReport;
import com.syvotia.task.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/account/Login")
public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned in initData, which runs after the click handler is attached; the handler reads this
     * field only when tapped, by which time onCreate has set it.
     */
    ILoginServiceImpl iLoginService;

    private void initData() {
        iLoginService = new ILoginServiceImpl(this);
    }

    private void initView() {
        final Button button = findViewById(R.id.login);
        ImageView logoImageView = (ImageView) findViewById(R.id.logo);
        logoImageView.setImageResource(AppUtils.getAppIconId(getPackageName()));

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(AppUtils.getAppName());

        button.setOnClickListener(v -> {
            if (v.getId() == R.id.login) {
                // ViewUtil keeps one static last-click time for the whole process, so a tap within
                // 500 ms of any earlier accepted tap is dropped before anything is reported.
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put(AccountReport.MAIN_EVENT_APP_CH, AppSpec.getAppChannel());
                BReport.get().onEvent(LoginActivity.this, 0, AccountReport.MAIN_FLASH_WITHDRAW_CLICK, map);
                // Login goes through WeChat, so it must be installed
                if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.task_tips_error_wx_not_install),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The button is disabled while a login is running, so taps meanwhile do nothing.
                ViewUtil.setEnabled(button, false);
                button.setText(getString(R.string.task_login_button_logining));
                iLoginService.login(new OnLoginListener() {
                    @Override
                    public void onFailed(int errcode, Object object) {
                        // Each callback puts the button back to enabled with its default text;
                        // without this it would stay dimmed and unclickable after one attempt.
                        ViewUtil.setEnabled(button, true);
                        button.setText(getString(R.string.task_login_button_default));

                        ConfigExceptionHandler.handler(LoginActivity.this, errcode);
                        // Failure details are logged only when a stored login record exists and
                        // the failure object is not null.
                        if (LoginInfoDao.getCurrentLoginInfo(LoginActivity.this) != null) {
                            if (object != null) {
                                BLog.d("LoginActivity", "errcode = " + errcode + ", object = " + object.toString());
                            }
                        }

                        // The failure event always carries the code as a string, and the reason
                        // only when an object came back; for example, errcode 3 with a null object
                        // sends just {errorcode=3}.
                        Map<String, String> failMap = new HashMap<>();
                        failMap.put(AccountReport.MAIN_LOGIN_FAIL_CODE, String.valueOf(errcode));
                        if (object != null) {
                            failMap.put(AccountReport.MAIN_LOGIN_FAIL_REASON, object.toString());
                        }
                        BReport.get().onEvent(LoginActivity.this, 0, AccountReport.MAIN_LOGIN_FAIL, failMap);
                    }

                    @Override
                    public void onSuccess(int errcode, Object object) {
                        ViewUtil.setEnabled(button, true);
                        button.setText(getString(R.string.task_login_button_default));

                        // Only the app channel goes into the success event, not the callback's
                        // code or object.
                        Map<String, String> failMap = new HashMap<>();
                        failMap.put(AccountReport.MAIN_EVENT_APP_CH, AppSpec.getAppChannel());
                        BReport.get().onEvent(LoginActivity.this, 0, AccountReport.MAIN_LOGIN_SUCCESS, failMap);
                        // RESULT_OK tells the starting activity that the login succeeded before
                        // this screen closes.
                        LoginActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onGTokenExpire(int errcode, Object object) {
                        // Token expiry is reported as a separate error event with the same code
                        // and reason keys as a failure, but the exception handler is not called.
                        button.setText(getString(R.string.task_login_button_default));
                        ViewUtil.setEnabled(button, true);

                        Map<String, String> failMap = new HashMap<>();
                        failMap.put(AccountReport.MAIN_LOGIN_FAIL_CODE, String.valueOf(errcode));
                        if (object != null) {
                            failMap.put(AccountReport.MAIN_LOGIN_FAIL_REASON, object.toString());
                        }
                        BReport.get().onEvent(LoginActivity.this, 0, AccountReport.MAIN_LOGIN_ERROR, failMap);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity_login);

        // Sent on every onCreate, so the show event repeats if the activity is recreated.
        BReport.get().onEvent(this, 0, AccountReport.MAIN_FLASH_WITHDRAW_SHOW);

        initView();
        initData();

    }
}
