/*
 * Shows a screen whose checkbox reflects whether this app is the system default dialer and lets
 * the user switch that role on or off. While the view is being set up, it records in the
 * "video_call_show" preferences, under "set_default_dialer_pkg", which other dialer should get the
 * role back when the box is unchecked. A click toggles the box first and then asks ContactHelper
 * to switch the default dialer. The result comes back through onActivityResult, which re-syncs the
 * box with the real state. Any ringtone that is playing stops when the screen pauses.
 */
package com.syvotia.module.calluser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.SysbarUtil;

import java.util.List;

public class CalluserCurrentIncallActivity extends AppCompatActivity {
    private static final String TAG = "CalluserCurrentIncallActivity";

    private Toolbar mToolbar;
    private CheckBox mSetDefaultDialerSelect;

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());

        //设置默认拨号器
        mSetDefaultDialerSelect= findViewById(R.id.calluser_set_default_dialer_select);
        // The initial tick mirrors what ContactHelper reports right now, not a stored value.
        if(ContactHelper.getInstance().isDefaultCall(this)){
            mSetDefaultDialerSelect.setChecked(true);
        }else{
            mSetDefaultDialerSelect.setChecked(false);
        }

        // This value is read once here and captured by the click handler, where setDefaultCall
        // uses it as the fallback package.
        String defaultPkg = ContactHelper.getInstance().getDefaultCallPackage(this);
        // When another app holds the role, it is saved so that unchecking can hand the role back
        // to it. The saved value is overwritten each time the screen opens while a different app
        // is default.
        if(!TextUtils.isEmpty(defaultPkg) && !defaultPkg.equalsIgnoreCase(getPackageName())){
            PreferenceUtil.getSharedPreference(this, "video_call_show")
                    .edit()
                    .putString("set_default_dialer_pkg", defaultPkg)
                    .apply();
        }else if(defaultPkg.equalsIgnoreCase(getPackageName()) && TextUtils.isEmpty(PreferenceUtil
                .getSharedPreference(this, "video_call_show")
                .getString("set_default_dialer_pkg", ""))){
            String defaultSetPkg = "com.android.dialer";
            List<String> list = ContactHelper.getInstance().getCandidates();
            if(list!=null){
                SLog.e(TAG,"list="+(list!=null?list.toString():"null"));
                if(!list.contains("com.android.dialer")){
                    defaultSetPkg=list.get(0);
                }
                PreferenceUtil.getSharedPreference(this, "video_call_show")
                        .edit()
                        .putString("set_default_dialer_pkg", defaultSetPkg)
                        .apply();
            }
        }

        final CalluserCurrentIncallActivity context = this;
        mSetDefaultDialerSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already flipped, so setDefaultCall
                // reads the new state. Without the float permission, the switch runs only from the
                // callback of the combined permission request.
                if (!PermissionManager.getInstance().isFloatEnabled(context)) {
                    PermissionManager.getInstance().requestSystemAlertWindowAndDefaultDialer(context, new Runnable() {
                        @Override
                        public void run() {
                            setDefaultCall(context, defaultPkg);
                        }
                    });
                }else {
                    setDefaultCall(context, defaultPkg);
                }
            }
        });
    }

    /**
     * A checked box requests the role for this app. An unchecked box requests it for the saved
     * package, or for the package captured in initView when nothing is saved. The actual outcome
     * arrives later in onActivityResult.
     */
    private void setDefaultCall(Activity context, String defaultPkg) {
        if(mSetDefaultDialerSelect.isChecked()){
            ContactHelper.getInstance().setDefaultCall(context, context, getPackageName());
        }else {
            String pkg = PreferenceUtil.getSharedPreference(context, "video_call_show")
                    .getString("set_default_dialer_pkg", defaultPkg);
            ContactHelper.getInstance().setDefaultCall(context, context, pkg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLog.d(TAG,"requestCode="+requestCode+" resultCode="+resultCode);
        // Only the default-dialer request re-reads the real state. This makes the box revert if
        // the user declines the system prompt.
        if(requestCode == ContactHelper.REQUEST_CODE_DEFAULT_DIALER){
            if(ContactHelper.getInstance().isDefaultCall(this)){
                mSetDefaultDialerSelect.setChecked(true);
            }else{
                mSetDefaultDialerSelect.setChecked(false);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calluser_current_incall_layout);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ringtone playback so a preview does not keep sounding after the screen loses
        // focus.
        if(RingPlayer.get().isPlaying()){
            RingPlayer.get().stopRing();
        }
    }
}
