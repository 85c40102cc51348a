/*
 * Base-layer initializer driven through the IBaseInit hooks: the early hook sets up logging,
 * ARouter (with its log and debug modes only in debug builds), the utility library and MMKV, while
 * the late hook does nothing.
 */
package com.syvotia.common;

import android.app.Application;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvotia.base.BuildConfig;
import com.syvotia.common.utils.BLog;
import com.tencent.mmkv.MMKV;

/**
 * 基础模块初始化
 */
@Keep
public class CommonModuleInit implements IBaseInit {

    private static final String TAG = "CommonModuleInit";

    @Override
    public boolean onInitAhead(Application app) {
        BLog.i(TAG, "基础层初始化 -- onInitAhead");
        //初始化BLog
        BLog.init();
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        Utils.init(app);
        ARouter.init(app);
        //初始化MMKV
        MMKV.initialize(app);
        BLog.i(TAG, "基础层初始化完毕 -- onInitAhead");
        // Both hooks report false to their caller.
        return false;
    }

    @Override
    public boolean onInitLow(Application app) {
        return false;
    }
}
