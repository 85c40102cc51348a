/*
 * Base class for the tab pages of the current-use screen. It holds the parent callback, some views
 * and an edit flag for subclasses to fill. It offers hooks for edit clicks and tab changes that do
 * nothing by default. canEdit returns true unless a subclass overrides it.
 */
package com.syvotia.module.calluser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.fragment.BaseFragment;
import com.syvotia.module.calluser.callback.CalluserTabViewPagerCallback;

public class CalluserBaseFragment extends BaseFragment {

    CalluserTabViewPagerCallback mCallback;

    TextView mCancelSetBtn;

    boolean mEditState = false;

    View mNoContentView;

    RecyclerView mRecyclerView;

    public boolean canEdit(Context context) {
        return true;
    }

    public void onEditBtnClick() {

    }

    public void onTabChanged(int pos) {

    }

    public void onTabUnselected(int pos) {

    }

    public void setCallback(CalluserTabViewPagerCallback callback) {
        mCallback = callback;
    }
}
