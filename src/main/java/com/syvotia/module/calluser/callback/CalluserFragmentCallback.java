package com.syvotia.module.calluser.callback;

/**
 * Implemented by the host. The adapter calls it whenever the selection changes.
 */
public interface CalluserFragmentCallback {

    /**
     * 底部 Cancel Btn 的状态改变回调
     * @param enable true Btn 则使能; false Btn 则禁用
     * */
    void onCancelBtnStateChanged(boolean enable);

}
