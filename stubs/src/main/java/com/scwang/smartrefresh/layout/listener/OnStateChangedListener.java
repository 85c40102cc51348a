// Stand-in for SmartRefreshLayout 1.0.x's OnStateChangedListener (not served on Maven Central): how the
// layout tells its header and footer what it is doing.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface OnStateChangedListener {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
