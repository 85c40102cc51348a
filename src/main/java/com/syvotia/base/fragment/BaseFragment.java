/*
 * Base fragment with empty hooks for selection changes, incoming messages, top padding and back
 * handling, which subclasses override. setSelected always reports the new state first, then passes
 * a non-empty bundle to dispatchMessage only when the fragment is selected. The top padding is
 * remembered, so it reaches the view whether it arrives before or after the view is created.
 */
package com.syvotia.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvotia.listener.IBackListener;
import com.syvotia.listener.IFitSystemWindow;
import com.syvotia.listener.ISelectedChanged;

public class BaseFragment extends Fragment implements IBackListener, ISelectedChanged, IFitSystemWindow {

    /**
     * 页面是否全屏
     */
    protected boolean mFullScreen = true;
    private int paddingTop;

    /**
     * 每个Fragment在onSelectedChanged内处理数据，子类需要复写
     */
    @Override
    public void onSelectedChanged(boolean selected) {

    }

    public final void setSelected(boolean selected, Bundle bundle) {
        onSelectedChanged(selected);
        if (selected && bundle != null && !bundle.isEmpty()) {
            dispatchMessage(bundle);
        }
    }

    protected void dispatchMessage(Bundle bundle) {

    }

    @Override
    public final void fitSystemWindowTop(int paddingTop) {
        this.paddingTop = paddingTop;
        if (getView() != null) {
            fitSystemWindowTop(getView(), paddingTop);
        }
    }

    protected void fitSystemWindowTop(View view, int paddingTop) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the last padding received by fitSystemWindowTop, or 0 if none has arrived yet.
        fitSystemWindowTop(view, paddingTop);
    }

    /**
     * 每个Fragment进行返回拦截的时候，返回true，表示自行决定，即不交给Activity处理，否则交给Activity处理。
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
