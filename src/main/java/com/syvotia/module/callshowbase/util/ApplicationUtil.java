package com.syvotia.module.callshowbase.util;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.syvotia.common.utils.AppSpec;

public class ApplicationUtil {

    public static Application getApplication() {
        return Utils.getApp();
    }

    /** The app's distribution channel. */
    public static String getAppChannel() {
        return AppSpec.getAppChannel();
    }
}
