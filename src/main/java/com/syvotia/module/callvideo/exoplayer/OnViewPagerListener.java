package com.syvotia.module.callvideo.exoplayer;

/**
 * Paging callbacks: release is for the page leaving view, selected for the page arriving.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成后回调
     */
    void onInitComplete();

    /**
     * 释放监听
     *
     * @param isNext   上拉还是下拉
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中监听
     *
     * @param isBottom 是否是最后一个
     */
    void onPageSelected(int position, boolean isBottom);
}
