/*
 * A dialog that lists the permissions about to be requested, grouped into items by
 * PermissionLoader, with a close icon and an OK button. setData must be called before the dialog
 * is first shown, because onCreate builds the list from that data. Each button reports to the
 * listener and then dismisses the dialog, but only when the dialog was created from a live
 * Activity.
 */
package com.syvotia.runtime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.R;

import java.util.ArrayList;
import java.util.List;

public class RuntPermPreDlg extends Dialog implements View.OnClickListener {
    private final static String TAG = "RuntPerm-Dlg";

    private ConstraintLayout runt_perm_dlg;
    private ImageView runtime_permi_close;
    private RecyclerView recyclerView;

    private PermissionAdapter runtPermAdapter;

    private List<String> permissions;
    private Activity activity;
    private Context context;

    private IPreDlgCallback listener;


    public RuntPermPreDlg(@NonNull Context context) {
        // Theme id 0 selects the default dialog theme. The called constructor already records the
        // Activity and runs init.
        this(context, 0);
        init();
    }

    public RuntPermPreDlg(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        init();
    }

    /**
     * This constructor leaves activity unset, so button clicks notify the listener but never
     * dismiss the dialog.
     */
    protected RuntPermPreDlg(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init();
    }

    private void init() {
        context = getContext();
    }

    private void initView() {
        runtime_permi_close = (ImageView) findViewById(R.id.runtime_permi_close);
        runtime_permi_close.setOnClickListener(this);

        runtime_pre_ok = (TextView) findViewById(R.id.runtime_pre_ok);
        runtime_pre_ok.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.runtime_pre_recyclerview);
        // With one span the grid lays items out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        ArrayList<PermissionItem> items = PermissionLoader
                .getPermissionItems(getContext(), new ArrayList<String>(permissions));

        runtPermAdapter = new PermissionAdapter();
        runtPermAdapter.setData(items);
        recyclerView.setAdapter(runtPermAdapter);
    }

    private TextView runtime_pre_ok;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.runtime_permi_close) {
            Log.i(TAG, "onClick runtime_permi_close");
            if (listener != null) {
                listener.onClose();
            }
        } else if (v.getId() == R.id.runtime_pre_ok) {
            Log.i(TAG, "onClick runtime_pre_ok");
            if (listener != null) {
                listener.onAgree();
            }
        }

        // The check skips dismissing once the Activity is destroyed. It runs after the listener,
        // so callbacks still see the dialog as showing.
        if (activity != null
                && !activity.isDestroyed()) {
            if (isShowing()) {
                dismiss();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_runtime_permission_pre);

        initView();

        // setCanceledOnTouchOutside(true) also turns cancelable on, so setCancelable(false) has to
        // come after it. The result is that Back and outside touches do nothing, and only the two
        // buttons close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
    }

    /**
     * Kept by reference and read only when onCreate first builds the view, so changes made after
     * that do not update the list.
     */
    public void setData(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setListener(IPreDlgCallback listener) {
        this.listener = listener;
    }

    /**
     * onClose is called for the close icon and onAgree for the OK button, each before the dialog
     * dismisses.
     */
    interface IPreDlgCallback {
        void onClose();

        void onAgree();
    }
}
