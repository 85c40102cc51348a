/*
 * Centered dialog that shows a permission guide layout with a close button and a go-open button.
 * The go-open button dismisses the dialog, then runs the runnable given to setJumpRunnable, if
 * any, so callers can chain their next permission step to it. Callers show it through showView,
 * which sizes the window to 288 by 307 dp.
 */
package com.syvotia.module.callshowbase.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.util.DimensionUtil;

public class PermissionGuideView extends AlertDialog {
    private Runnable mJumpRunnable;
    private Context mContext;

    public PermissionGuideView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void hide() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callshowbase_permission_guide_layout);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves only the inflated layout visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        findViewById(R.id.close).setOnClickListener(v -> hide());
        findViewById(R.id.go_open).setOnClickListener(v -> {
            hide();
            if (mJumpRunnable != null) {
                mJumpRunnable.run();
            }
        });
    }

    public void setJumpRunnable(Runnable jumpRunnable) {
        mJumpRunnable = jumpRunnable;
    }

    public void showView() {
        show();
        // The window is sized after show(); the fixed dp width and height put into the attributes
        // replace the MATCH_PARENT width set just before.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.CENTER;
            attributes.width = DimensionUtil.dip2px(mContext, 288.0F);
            attributes.height = DimensionUtil.dip2px(mContext, 307.0F);
            getWindow().setAttributes(attributes);
        }
    }
}
