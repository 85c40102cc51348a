/*
 * Counts the views that are currently open, capped at MAX_VIEW_COUNT, and reports changes to one
 * registered ReaperViewListener. Each openView call raises the count and sends onViewIn. Each
 * closeView call lowers the count, and the call that brings it to zero sends onViewOut. Both
 * events reach the listener inside a TaskExecutor task, and any exception the listener throws is
 * caught and logged there. Callers are expected to pair openView with closeView.
 */
package com.norrinix.loader;

import com.fenlero.immo.Logger;
import com.fenlero.immo.TaskExecutor;
import com.norrinix.loader.listener.ReaperViewListener;

/**
 * 管理已打开的View数量，获取onViewIn与onViewOut事件。
 */
public class ReaperViewManager {
    private static final String TAG = "ReaperViewManager";

    private static final int MAX_VIEW_COUNT = 2;

    /**
     * Created on the first getInstance call and held in a static field, so every caller shares the
     * same count and listener.
     */
    private static ReaperViewManager mInstance;
    private ReaperViewListener mViewOutListener;

    /**
     * Number of open views, kept between 0 and MAX_VIEW_COUNT: openView clamps it at the top and
     * closeView stops at 0.
     */
    private int mOpenedViewCount;

    /**
     * 单例
     */
    public static ReaperViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReaperViewManager();
        }
        return mInstance;
    }

    /**
     * 通知监听器View已打开
     */
    private void onViewIn() {
        if (mViewOutListener != null) {
            Logger.debug(TAG, "onViewIn.");
            // The listener field is read again when the task runs, so a listener set after
            // scheduling is the one that gets called.
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void run() {
                    try {
                        mViewOutListener.onViewIn();
                    } catch (Exception e) {
                        Logger.error(TAG, "onViewIn error. exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.debug(TAG, "onViewIn. mViewOutListener is null.");
        }
    }

    /**
     * 通知监听器所有View已关闭
     */
    private void onViewOut() {
        if (mViewOutListener != null) {
            Logger.debug(TAG, "onViewOut.");
            TaskExecutor.execute(new TaskExecutor.Task() {
                @Override
                public void run() {
                    try {
                        mViewOutListener.onViewOut();
                    } catch (Exception e) {
                        Logger.error(TAG, "onViewOut error. exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Logger.debug(TAG, "onViewOut. mViewOutListener is null.");
        }
    }

    /**
     * 辅助方法：声明关闭一次View
     */
    public void closeView() {
        Logger.debug(TAG, "closeView. view count: " + mOpenedViewCount);
        // A close while the count is already zero is ignored, so extra closes never make the count
        // negative or send onViewOut a second time.
        if (mOpenedViewCount > 0) {
            mOpenedViewCount--;
            if (mOpenedViewCount == 0) {
                onViewOut();
            }
        }
    }

    /**
     * 辅助方法：声明打开一次View
     */
    public void openView() {
        //最多连续打开2个View
        mOpenedViewCount++;
        // Example: three opens with no close leave the count at 2, so two closes are enough to
        // reach zero and send onViewOut. onViewIn is still sent on the clamped third open.
        if (mOpenedViewCount > MAX_VIEW_COUNT) {
            mOpenedViewCount = MAX_VIEW_COUNT;
        }
        Logger.debug(TAG, "openView. view count: " + mOpenedViewCount);

        onViewIn();
    }

    /**
     * 设置监听
     *
     * @param viewOutListener 监听器
     */
    public void setViewOutListener(ReaperViewListener viewOutListener) {
        // Passing null clears the listener, and later events are then only logged.
        Logger.debug(TAG, "setViewOutListener. viewOutListener: " + viewOutListener);
        mViewOutListener = viewOutListener;
    }
}
