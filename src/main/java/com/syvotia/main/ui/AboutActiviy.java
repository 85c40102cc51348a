/*
 * Shows the app's name, a "version : <name>" line and the launcher icon, and also works as a
 * hidden switch. Tapping the icon five times in quick succession, while the system property
 * debug.bricks.log.enable reads true, flips SampleMainActivity between enabled and disabled in the
 * package manager. onCreate styles the system bars and fills the views. onClick sends the back
 * icon to finish and icon taps to the tap counter, whose state lives in two fields kept across
 * taps.
 */
package com.syvotia.main.ui;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.syvotia.base.activity.MvvmBaseActivity;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;
import com.syvotia.common.utils.BaseClassProxy;
import com.syvotia.main.R;
import com.syvotia.main.sample.SampleMainActivity;
import com.gyf.immersionbar.ImmersionBar;

public class AboutActiviy extends MvvmBaseActivity implements View.OnClickListener {
    private static final String TAG = AboutActiviy.class.getSimpleName();
    private TextView mMainTitle;
    private TextView mSubTitle;
    /**
     * Taps in the current quick run. A slow tap resets it to 1 and a toggle resets it to 0.
     */
    int mClickCount = 0;
    /**
     * Wall-clock time of the previous icon tap, 0 before the first tap.
     */
    long mLastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_setting_about;
    }

    @Override
    protected IMvvmBaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected void onRetryBtnClick() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_bar_icon) {
            finish();
        } else if (id == R.id.icon) {
            changeSampleEntry();
        }
    }

    private void changeSampleEntry() {
        ComponentName componentName = new ComponentName(this, SampleMainActivity.class);
        // Compares against the previous tap's time, so the update below must come after this
        // check. Taps at 0, 300, 600, 900 and 1200 ms count 1 to 5 and trigger the toggle, while
        // any gap of 400 ms or more starts over at 1.
        if ((System.currentTimeMillis() - mLastClickTime) < 400) {
            mClickCount += 1;
        } else { // 两次点击间隔大于400毫秒，重新计数
            mClickCount = 1;
        }
        mLastClickTime = System.currentTimeMillis();
        if (mClickCount >= 5) {
            // Read on every tap that reaches five. When it is false the count is left as it is, so
            // further quick taps keep retrying this check.
            String logState = BaseClassProxy.SystemProperties_get(
                    "debug.bricks.log.enable", "false");
            if (Boolean.parseBoolean(logState)) {
                PackageManager packageManager = getPackageManager();
                // Any state other than an explicit ENABLED, including the manifest default, is
                // treated as hidden, so the first toggle always writes ENABLED explicitly.
                // DONT_KILL_APP keeps the running process alive through the change.
                if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    Toast.makeText(getApplicationContext(), "show sample entry success!", Toast.LENGTH_LONG).show();
                } else {
                    packageManager.setComponentEnabledSetting(
                            componentName,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                    Toast.makeText(getApplicationContext(), "hide sample entry success!", Toast.LENGTH_LONG).show();
                }
                // Requires a fresh run of five quick taps before the next toggle.
                mClickCount = 0;
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).navigationBarColor(R.color.main_setting_background).statusBarColor(R.color.main_color_bar).navigationBarDarkIcon(true).statusBarDarkFont(true).init();
        initViews();
    }

    private void initViews() {
        mMainTitle = (TextView) findViewById(R.id.title);
        mMainTitle.setText(AppUtils.getAppName());
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        mSubTitle.setText(getResources().getString(R.string.main_setting_version) + " : " + AppUtils.getAppVersionName());
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setBackgroundResource(AppUtils.getAppIconId(getPackageName()));
    }
}
