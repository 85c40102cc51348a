package com.syvotia.module.calluser.callback;

/**
 * Called with the index of the page whose list items should be reset.
 */
public interface CalluserTabLayoutCallback {

    /**
     * 重置 Fragment recycler view Item 的数据
     */
    void onTabReset(int curPageIndex, boolean isSelected);


}
