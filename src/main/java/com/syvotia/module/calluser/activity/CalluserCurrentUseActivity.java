/*
 * Hosts the CalluserCurrentUseFragment declared in the layout, plus a toolbar whose right-hand
 * menu switches the fragment between browsing and selection mode. The activity keeps mEdit and the
 * menu label in step, and forwards each tap to the fragment's onEditClick. The fragment reports
 * back through onTabReset, which returns the menu to non-edit mode and enables it only when the
 * tab has items. On pause, ringtone playback stops only if notifications are disabled for the app.
 */
package com.syvotia.module.calluser.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.calluser.CalluserCurrentUseFragment;
import com.syvotia.module.calluser.callback.CalluserTabLayoutCallback;

public class CalluserCurrentUseActivity extends AppCompatActivity implements CalluserTabLayoutCallback {
    private static final String TAG = "CalluserCurrentUseActivity";

    private CalluserCurrentUseFragment mCallshowFragment;
    private Toolbar mToolbar;
    private TextView mRightMenu;
    private boolean mEdit = false;
    private Context mContext;

    private void initView() {
        // The fragment comes from the static layout. When it is not found, no callback is
        // registered.
        mCallshowFragment = (CalluserCurrentUseFragment)
                getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        if(mCallshowFragment != null){
            mCallshowFragment.setCallback(this);
        }

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mRightMenu = findViewById(R.id.tv_right_menu);
        mRightMenu.setOnClickListener(v -> {
            // The label names the next action: "cancel" while editing, "select" otherwise. The
            // fragment keeps its own edit state, toggled by onEditClick.
            mEdit = !mEdit;
            final int subResId = mEdit ? R.string.calluser_current_use_cancel : R.string.calluser_current_use_select;
            mRightMenu.setText(subResId);
            mCallshowFragment.onEditClick();
        });
    }

    /**
     * Any exception from the notification query counts as disabled, so the method returns false.
     */
    private boolean isNotificationEnabled() {
        boolean enable = false;
        try {
            enable = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.calluser_current_use_layout);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback is left running only when notifications are enabled. If they are off, or the
        // check fails, the ring stops.
        if (RingPlayer.get().isPlaying() && !isNotificationEnabled()) {
            RingPlayer.get().stopRing();
        }
    }

    @Override
    public void onTabReset(int currentItem, boolean isCacheOrImageItemNumNonZero) {
        SLog.d(TAG, "onTabReset, position = " + currentItem + ", canEdit = " + isCacheOrImageItemNumNonZero);

        mRightMenu.setText(R.string.calluser_current_use_select);
        mRightMenu.setEnabled(isCacheOrImageItemNumNonZero);
        mEdit = false;
    }
}
