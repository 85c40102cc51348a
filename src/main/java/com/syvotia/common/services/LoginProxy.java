/*
 * Wraps login checks and the login flow for other modules. login opens the page routed at
 * /account/Login through AgencyFragment and, on a RESULT_OK result, tells the caller and then
 * fetches fresh module config; updateModuleConfigs gives each registered module its own config
 * block, with the shared cmConfig filled in, and saves it. checkLogin reads a stored flag, while
 * hasLogin asks TaskManager.
 */
package com.syvotia.common.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.syvotia.base.agency.AgencyFragment;
import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.base.utils.ModuleUtils;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.ConfigManager;
import com.syvotia.config.appmodule.AppModuleBean;
import com.syvotia.config.appmodule.AppModuleManager;
import com.syvotia.config.appmodule.AppModuleResponseBean;
import com.syvotia.task.common.TaskManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * 登录代理类
 */
@Keep
public class LoginProxy {

    private static String TAG = "LoginProxy";

    public interface ILoginInCallBack {
        public void success();

        public void failed(String msg, int code);
    }


    /**
     * True only when the MMKV int stored under base_config_checkLogin is 1; decodeInt gives 0 for
     * a missing key, so a missing flag means false.
     */
    public static boolean checkLogin(Context context) {
        if (MmkvHelper.getInstance().getMmkv().decodeInt("base_config_checkLogin") == 1) {
            return true;
        } else {
           return false;
        }
    }

    /**
     * Linear search that returns the first bean with the id or null, so later beans with a
     * duplicate id are never used.
     */
    private static AppModuleBean getModuleBeanFromId(List<AppModuleBean> moduleBeans, int moduleId) {
        for (AppModuleBean bean : moduleBeans) {
            if (bean.getModuleId() == moduleId) {
                return bean;
            }
        }
        return null;
    }

    public static boolean hasLogin(Context context) {
        return TaskManager.isLogin(context);
    }


    /**
     * 登录
     */
    public static boolean login(Activity act, ILoginInCallBack callBack) {
        AgencyFragment agencyFragment = AgencyFragment.getAgencyFragment(act);
        // Ties the result callback to this launch; the callback ignores results carrying any other
        // request code.
        int reuqestCode = 1000;
        //设置委托方回调
        agencyFragment.setActivityResultCallBack(reuqestCode, new AgencyFragment.OnActivityResult() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                BLog.d(TAG, "login.onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);
                if (requestCode == reuqestCode) {
                    // Any other result, such as a cancel, is reported as failed with an empty
                    // message and code -1.
                    if (resultCode == Activity.RESULT_OK) {
                        if (callBack != null) {
                            // The caller hears success before the config refresh starts; the
                            // refresh result is then applied through updateModuleConfigs.
                            callBack.success();
                        }
                        //登录成功后强制更新一次配置
                        AppModuleManager.updateConfig(act.getApplicationContext(), new AppModuleManager.CallBack() {
                            @Override
                            public void onSuccess(AppModuleResponseBean responseBean) {
                                updateModuleConfigs(act.getApplicationContext(), responseBean);
                            }

                            @Override
                            public void onFail(int errCode) {
                            }
                        });
                    } else {
                        if (callBack != null) {
                            callBack.failed("", -1);
                        }
                    }
                }
            }
        });
        try {
            //跳转到登录界面
            Postcard postcard = ARouter.getInstance().build("/account/Login");
            // completion resolves the route into a destination class so a plain Intent can be
            // started for a result through the fragment; if the route cannot be resolved or the
            // start throws, login returns false.
            LogisticsCenter.completion(postcard);
            Intent intent = new Intent(act, postcard.getDestination());
            agencyFragment.startActivityForResult(intent, reuqestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void updateModuleConfigs(Context ctx, AppModuleResponseBean responseBean) {
        //每个模块独立更新自己的配置
        List<AppModuleBean> moduleList = AppModuleManager.createModuleBeans(responseBean.getModuleData());
        // An empty module list means no module is notified or saved.
        if (moduleList.size() == 0) {
            return;
        }

        //公共配置，模块配置中没有时补充进去
        String cmConfig = responseBean.getCmConfig();
        //更新模块配置
        List<IModuleInit> moduleInits = ModuleUtils.getAllModules(ctx);
        // Walks the registered modules rather than the server list, so server entries with no
        // matching module are skipped and modules with no entry are left untouched.
        for (IModuleInit moduleInit : moduleInits) {
            try {
                int moduleId = moduleInit.getModuleId();
                BLog.d(TAG, "updateModuleConfigs, moduleId=" + moduleId + ",initClass=" + moduleInit.getClass().getName());

                //获取当前模块的配置信息
                AppModuleBean moduleBean = getModuleBeanFromId(moduleList, moduleId);
                long currentTime = System.currentTimeMillis();
                if (moduleBean != null) {
                    //业务配置信息
                    JsonElement moduleData = moduleBean.getModuleData();
                    JsonObject moduleDataObj;
                    // Array, primitive or JSON-null module data is replaced by an empty object, so
                    // that module receives only cmConfig; a Java null here throws and is logged by
                    // the catch below.
                    if (moduleData.isJsonObject()) {
                        moduleDataObj = moduleData.getAsJsonObject();
                    } else {
                        moduleDataObj = new JsonObject();
                    }
                    // A module's own cmConfig wins and the shared one is added only when absent,
                    // e.g. {"a":1} with shared "x" becomes {"a":1,"cmConfig":"x"}. Listener
                    // modules are notified before saving, so a listener that throws skips the save
                    // for that module.
                    if (!moduleDataObj.has("cmConfig")) {
                        moduleDataObj.addProperty("cmConfig", cmConfig);
                    }
                    //通知模块配置已更新
                    if (moduleInit instanceof ConfigManager.OnConfigUpdateListener) {
                        ((ConfigManager.OnConfigUpdateListener) moduleInit).onConfigUpdateChanged(ctx, moduleDataObj);
                    }
                    //保存当前模块的配置信息
                    AppModuleManager.saveModuleConfigData(ctx, moduleId, moduleDataObj.toString());
                    long costTime = System.currentTimeMillis() - currentTime;
                    BLog.d(TAG,
                            "updateModuleConfigs, moduleId=" + moduleId
                                    + ", costTime=" + costTime
                                    + ",data=" + moduleDataObj);
                }
            } catch (Error | Exception e) {
                // Catching Error as well keeps one failing module from stopping the updates of the
                // modules after it.
                BLog.e(TAG, "module name=" + moduleInit.getClass().getName() + ", errMsg:" + e.getMessage());
            }
        }
    }
}
