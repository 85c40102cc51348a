package com.syvotia.task.common;

import android.content.Context;

import com.syvotia.task.model.network.HttpSynRequest;

/**
 * The account, sign-in and task replies cached in the app's files.
 */
public class TaskConfigModule {

    public static void cleanTaskConfigs(Context context) {
        context.deleteFile(HttpSynRequest.ACCOUNT_DATA_FILENAME);
        context.deleteFile(HttpSynRequest.SIGN_DATA_FILENAME);
        context.deleteFile(HttpSynRequest.TASK_DATA_FILENAME);
    }
}
