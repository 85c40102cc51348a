package com.liulishuo.filedownloader.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class FileDownloadHelper {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static Context getAppContext() {
        return FileDownloadHelper.appContext;
    }

    public static void holdContext(Context context) {
        FileDownloadHelper.appContext = context;
    }
}
