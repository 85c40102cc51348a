/*
 * Settings screen for the personalized-ad switch. The switch state is read from MMKV under
 * base_ad_suggest_switch, defaulting to true, and shown without animation. It is written back on
 * every change, with an event reported only when the switch is turned off. The subtitle is built
 * by UserLicenseManager, made tappable through LinkMovementMethod, and covered with
 * NoUnderlineSpan. The back icon finishes the screen.
 */
package com.syvotia.main.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.syvotia.base.activity.MvvmBaseActivity;
import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;
import com.syvotia.main.R;
import com.syvotia.main.license.UserLicenseManager;
import com.syvotia.report.BReport;
import com.gyf.immersionbar.ImmersionBar;
import com.dalrira.androidx.widget.QkSwitch;

public class PrivacySetActiviy extends MvvmBaseActivity implements View.OnClickListener {
    private static final String TAG = PrivacySetActiviy.class.getSimpleName();
    private TextView mMainTitle;
    private TextView mSubTitle;
    private QkSwitch mAdSwitch;
    /**
     * Initial switch state, loaded in onCreate before the views are built.
     */
    private volatile boolean mAdState;
    private RelativeLayout mParent;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_setting_privacy;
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).navigationBarColor(R.color.main_setting_background).statusBarColor(R.color.main_color_bar).navigationBarDarkIcon(true).statusBarDarkFont(true).init();
        mAdState = MmkvHelper.getInstance().getMmkv().decodeBool("base_ad_suggest_switch", true);
        initViews();
    }

    private void initViews() {
        mParent = (RelativeLayout) findViewById(R.id.parent);
        mAdSwitch = (QkSwitch) findViewById(R.id.checkBox_file_setting);
        // Set before the listener is attached, so the initial state neither rewrites MMKV nor
        // reports a close event.
        mAdSwitch.setCheckedImmediately(mAdState);
        mAdSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        mMainTitle = (TextView) findViewById(R.id.text_top);
        mMainTitle.setText(getResources().getString(R.string.main_user_license_setting_persionalied_ad_content_priv));
        mSubTitle = (TextView) findViewById(R.id.text_bottom);
        // Set before setText so TextView stores the text as a Spannable, which lets the cast below
        // succeed and the span be applied.
        mSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
        mSubTitle.setText(new UserLicenseManager().
                getWelcomString(this,
                        getString(R.string.main_user_license_setting_persionalied_ad_describe),
                        getString(R.string.main_user_license_setting_persionalied_ad_content_priva),
                        null
                )
        );
        try{
            NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
            if(mSubTitle.getText() != null && (mSubTitle.getText() instanceof Spannable)) {
                Spannable sp = (Spannable) mSubTitle.getText();
                // Laid over the whole text, from 0 to its length, so its updateDrawState turns
                // underlining off across the subtitle.
                sp.setSpan(noUnderlineSpan, 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e){
            // On any failure the subtitle keeps whatever underlines its spans already draw.
            e.printStackTrace();
        }
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every change is persisted, including turning the switch back on; only turning it off
            // is reported.
            MmkvHelper.getInstance().getMmkv().encode("base_ad_suggest_switch", isChecked);
            if(!isChecked) {
                BReport.get().onEvent(PrivacySetActiviy.this, 0, "main_close_personalized");
            }
        }
    };

    @Override
    protected void onRetryBtnClick() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_icon) {
            finish();
        }
    }

    /**
     * Reuses UnderlineSpan's drawing hook but turns underlining off instead of on.
     */
    private class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
