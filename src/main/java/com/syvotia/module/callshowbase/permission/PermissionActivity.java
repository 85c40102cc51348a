/*
 * Full-screen prompt that lists a single phone-state entry in a RecyclerView and asks
 * PermissionManager for the essential runtime permissions. It closes itself once the essential set
 * and overlay drawing are both granted. That check runs on creation and again after every
 * permission or activity result. After each check the result is forwarded to the PermissionManager
 * singleton, so its follow-up steps still run. Other code opens the screen through startSelf.
 */
package com.syvotia.module.callshowbase.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.adapter.PermissionDetailAdapter;
import com.syvotia.module.callshowbase.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private PermissionDetailAdapter mAdapter;

    private void init() {
        List<PermissionBean> permissionBeans = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            // Each entry gets an icon, a title and detail text read from resources through the
            // application context; the loop bound yields exactly one entry.
            PermissionBean permissionBean = new PermissionBean().setIconResourceId(R.drawable.callshowbase_permission_phone_state).setTitle(getApplicationContext().getString(R.string.callshowbase_pm_phone_state_title)).setDetail(getApplicationContext().getString(R.string.callshowbase_pm_phone_state_sub_title));
            permissionBeans.add(permissionBean);
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new PermissionDetailAdapter(permissionBeans);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public static void startSelf(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK; a null context makes the call a no-op.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void updateUI() {
        // Both conditions must hold, so with essentials granted but overlay drawing off the screen
        // stays open.
        if (PermissionManager.getInstance().checkEssential(this) && PermissionManager.getInstance().isFloatEnabled(this)) {
            finish();
        }
    }

    /**
     * Grant action: PermissionManager either requests the missing essential permissions under
     * REQUEST_ID_PERMISSION or, when none is missing, asks for overlay drawing.
     */
    public void getPermission(View view) {
        PermissionManager.getInstance().requestEssential(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUI();
        PermissionManager.getInstance().onActivityResult(this, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callshowbase_activity_permission);
        init();
        // Checked right after setup, so the screen closes at once when nothing is missing.
        updateUI();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        updateUI();
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
