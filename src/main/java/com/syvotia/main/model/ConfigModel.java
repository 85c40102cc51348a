/*
 * Keeps one process-wide record of whether module configuration has been loaded, and runs module
 * initialisation once that configuration is known. getConfigDataAndInit takes one of two paths. If
 * Features.visibleWithoutConfig is true, it initialises modules at once without a server response.
 * Otherwise it fetches the configuration through AppModuleManager and initialises modules in the
 * success callback. Three flags track the state: mLoading blocks overlapping fetches, mLoaded
 * marks a finished attempt, and mLoadSuccess records the outcome.
 */
package com.syvotia.main.model;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.syvotia.config.appmodule.AppModuleManager;
import com.syvotia.config.appmodule.AppModuleResponseBean;
import com.syvotia.main.application.ModuleInitDispatch;
import com.syvotia.main.product.Features;
import com.syvotia.main.product.ModuleData;
import com.syvotia.main.product.ProductConfig;

import java.util.List;

public class ConfigModel {
    private boolean mLoading;
    private boolean mLoadSuccess;
    private boolean mLoaded;

    /**
     * Holder idiom: the instance is created when Holder is first touched by getInstance, and JVM
     * class initialisation makes that happen once.
     */
    static class Holder {
        private static ConfigModel sInstance = new ConfigModel();
    }

    public static ConfigModel getInstance() {
        return Holder.sInstance;
    }

    public void getConfigDataAndInit(final Context context, final Utils.Consumer<Boolean> callback) {
        // A call made while a fetch is in flight returns here without ever invoking its own
        // callback.
        if (mLoading) {
            return;
        }
        final List<ModuleData> moduleData = ProductConfig.getModules();
        if (Features.visibleWithoutConfig(context)) {
            mLoadSuccess = true;
            // The null third argument stands for "no server response" on this shortcut path.
            ModuleInitDispatch.dispatchModuleInit(context, moduleData, null);

            if (callback != null) {
                callback.accept(true);
            }
            mLoaded = true;
            return;
        }
        // Set only on the network path, so the shortcut above never reports isLoading as true.
        mLoading = true;
        AppModuleManager.getConfig(context, new AppModuleManager.CallBack() {
            @Override
            public void onSuccess(AppModuleResponseBean appModuleResponseBean) {
                ModuleInitDispatch.dispatchModuleInit(context, moduleData, appModuleResponseBean);
                mLoadSuccess = true;
                mLoading = false;
                mLoaded = true;
                if (callback != null) {
                    callback.accept(true);
                }
            }

            @Override
            public void onFail(int e) {
                // mLoaded still becomes true on failure, so callers must check isLoadSuccess to
                // tell the two outcomes apart.
                mLoadSuccess = false;
                mLoading = false;
                mLoaded = true;
                if (callback != null) {
                    callback.accept(false);
                }
            }
        });
    }

    public boolean isLoadSuccess() {
        return mLoadSuccess;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isLoading() {
        return mLoading;
    }
}
