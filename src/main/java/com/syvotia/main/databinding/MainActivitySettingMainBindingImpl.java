package com.syvotia.main.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.syvotia.main.R;

public class MainActivitySettingMainBindingImpl extends MainActivitySettingMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 30 follow the layout from top to bottom. parent is the root and takes slot 0
        // without an entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 1);
        sViewsWithIds.put(R.id.top_bar_icon, 2);
        sViewsWithIds.put(R.id.top_bar_title, 3);
        sViewsWithIds.put(R.id.user_info, 4);
        sViewsWithIds.put(R.id.user_info_icon, 5);
        sViewsWithIds.put(R.id.user_info_title, 6);
        sViewsWithIds.put(R.id.user_info_id, 7);
        sViewsWithIds.put(R.id.license_privacy, 8);
        sViewsWithIds.put(R.id.license, 9);
        sViewsWithIds.put(R.id.license_title, 10);
        sViewsWithIds.put(R.id.license_next, 11);
        sViewsWithIds.put(R.id.privacy_policy, 12);
        sViewsWithIds.put(R.id.privacy_policy_title, 13);
        sViewsWithIds.put(R.id.privacy_policy_next, 14);
        sViewsWithIds.put(R.id.privacy_setting, 15);
        sViewsWithIds.put(R.id.privacy_setting_title, 16);
        sViewsWithIds.put(R.id.privacy_setting_next, 17);
        sViewsWithIds.put(R.id.privacy, 18);
        sViewsWithIds.put(R.id.text_top, 19);
        sViewsWithIds.put(R.id.text_bottom, 20);
        sViewsWithIds.put(R.id.checkBox_file_setting, 21);
        sViewsWithIds.put(R.id.about_setting, 22);
        sViewsWithIds.put(R.id.about_setting_title, 23);
        sViewsWithIds.put(R.id.about_setting_next, 24);
        sViewsWithIds.put(R.id.updatecheck, 25);
        sViewsWithIds.put(R.id.updatecheck_title, 26);
        sViewsWithIds.put(R.id.updatecheck_next, 27);
        sViewsWithIds.put(R.id.main_setting_list, 28);
        sViewsWithIds.put(R.id.out_layout, 29);
        sViewsWithIds.put(R.id.out_title, 30);
    }

    public MainActivitySettingMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 31 slots: the root plus the 30 ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private MainActivitySettingMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order; each index is that view's
        // slot above.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (com.dalrira.androidx.widget.QkSwitch) bindings[21]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.parent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
