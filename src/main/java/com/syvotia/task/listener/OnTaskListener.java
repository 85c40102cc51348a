package com.syvotia.task.listener;

import com.syvotia.task.account.ModuleData;
import com.syvotia.task.welfaretask.bean.TaskCards;

import java.util.ArrayList;

/**
 * 任务的读取
 */
public interface OnTaskListener {
    /**
     * 读取任务的结果
     * @param isSuccess 是否成功
     * @param item 任务中的item
     */
    void onLoadTask(boolean isSuccess, ArrayList<TaskCards> item);

    /**
     * 读取账户信息的结果
     * @param isSuccess 是否成功
     * @param item 账户中数据
     */
    void onLoadAccount(boolean isSuccess, ModuleData item);
}
