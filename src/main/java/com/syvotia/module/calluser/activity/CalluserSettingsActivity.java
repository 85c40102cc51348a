/*
 * Settings screen with a switch for ad recommendations and a subtitle coloured by
 * CalluserSpanHelper. The switch starts from the stored "ad_privacy_info" value read through
 * CalluserAdController. Each change reports an "ad_recommend" event with state "on" or "off",
 * updates the controller's runtime flag and persists the new value.
 */
package com.syvotia.module.calluser.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.calluser.utils.CalluserAdController;
import com.syvotia.module.calluser.utils.CalluserSpanHelper;
import com.dalrira.androidx.widget.QkSwitch;

import java.util.HashMap;
import java.util.Map;

public class CalluserSettingsActivity extends AppCompatActivity {
    private static final String TAG = "CalluserSettingsActivity";

    private TextView mAdvertiseSubTitle;
    private CalluserSpanHelper mSpanHelper;

    private Toolbar mToolbar;
    private QkSwitch mSwitch;

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());

        mAdvertiseSubTitle = findViewById(R.id.advertise_promotion_subtitle);
        // The helper receives the subtitle text and the title string, and applies the colour span
        // to the TextView.
        mSpanHelper.initColorSpan(mAdvertiseSubTitle,
                getResources().getString(R.string.calluser_setting_advertise_subtitle),
                getResources().getString(R.string.calluser_setting_advertise_title));

        mSwitch = findViewById(R.id.ad_switch);
        //获取广告设置的状态
        boolean result = CalluserAdController.getAdPIValue(this, "ad_privacy_info");
        // The state is set before the listener is attached, so loading the stored value does not
        // send a report or write it back.
        mSwitch.setChecked(result);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> params = new HashMap<>();
                params.put("state", isChecked ? "on" : "off");
                ReportUtil.getInstance().onEvent(CalluserSettingsActivity.this,"ad_recommend",params);
                // Both the runtime flag and the stored value change, so the next opening of this
                // screen shows the same state.
                CalluserAdController.setAdPrivacyInfo(isChecked);
                CalluserAdController.setAdPIValue(CalluserSettingsActivity.this, "ad_privacy_info", isChecked);
                SLog.d(TAG, "CalluserSettingsActivity onCheckedChanged isChecked=" + isChecked);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The span helper must exist before initView, which calls it right away.
        mSpanHelper = new CalluserSpanHelper(this);
        setContentView(R.layout.calluser_settings_layout);
        initView();
    }
}
