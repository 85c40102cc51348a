/*
 * Shows a permission-help screen whose layout is chosen by a type string in the launching intent,
 * and closes when its go_open view is tapped. startSelf stores the type under PERMISSION_TYPE_KEY;
 * onCreate reads it into mPermissionType, which getLayoutId maps to one of three layouts.
 */
package com.syvotia.module.callshowbase.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;

/**
 * 权限开启引导页面，根据类型展示对应的引导布局，点击按钮后关闭。
 */
public class PermissionOpenHelpActivity extends Activity {
    private static final String TAG = "PermissionOpenHelpActivity";
    
    /**
     * Intent extra key shared by startSelf, which writes the type, and onCreate, which reads it
     * back.
     */
    public static final String PERMISSION_TYPE_KEY = "type";
    /**
     * 悬浮窗
     */
    public static final String PERMISSION_TYPE_FLOATING = "floating";
    /**
     * 通知栏
     */
    public static final String PERMISSION_TYPE_NOTIFICATION = "notification";
    /**
     * 设置
     */
    public static final String PERMISSION_TYPE_SETTINGS = "settings";
    
    private String mPermissionType;
    
    /**
     * 获取页面资源id，未知类型时使用通知栏布局
     */
    private int getLayoutId() {
        int layoutId = R.layout.callshowbase_permission_help_notification_layout;
        // There is no default branch, so an unrecognized type such as "camera" keeps the
        // notification layout assigned above.
        switch (mPermissionType) {
            case PERMISSION_TYPE_FLOATING:
                layoutId = R.layout.callshowbase_permission_help_floating_layout;
                break;
            case PERMISSION_TYPE_NOTIFICATION:
                layoutId = R.layout.callshowbase_permission_help_notification_layout;
                break;
            case PERMISSION_TYPE_SETTINGS:
                layoutId = R.layout.callshowbase_permission_help_settings_layout;
                break;
        }
        return layoutId;
    }
    
    private void hide() {
        finish();
    }
    
    /**
     * 启动当前界面的方法，是对startActivity()的一个包装。
     * <p>
     * 需要指定启动打开权限引导的类型
     */
    public static void startSelf(Activity activity, String type) {
        // A missing activity or empty type only logs a warning, and nothing is started.
        if(activity == null || TextUtils.isEmpty(type)){
            SLog.w(TAG, "startSelf, return. type = " + type);
            return;
        }
        Intent intent = new Intent(activity, PermissionOpenHelpActivity.class);
        intent.putExtra(PERMISSION_TYPE_KEY, type);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This must run before setContentView, because getLayoutId switches on this value.
        mPermissionType = intent.getStringExtra(PERMISSION_TYPE_KEY);
        
        setContentView(getLayoutId());
        
        // Every layout getLayoutId can return needs a view with id go_open, since the lookup
        // result is used without a null check.
        findViewById(R.id.go_open).setOnClickListener(v -> {
            hide();
        });
    }
}
