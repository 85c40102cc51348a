package com.syvotia.module.calluser.callback;

/**
 * 底部 tabview pager 需要实现的接口
 * */
public interface CalluserTabViewPagerCallback {

    /**
     * tab edit btn 改变回调
     *
     * @param isEditable 是否编辑
     * @param curPageIndex 当前页索引
     * @param isSelect 是否要选中
     * */
    void onEditStateChanged(boolean isEditable, int curPageIndex, boolean isSelect);

}
