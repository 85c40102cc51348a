/*
 * Drives the initialization of each module found by ModuleUtils and records which ones succeeded.
 * At process start, dispatchModuleInit(Application) runs each module's optional onPreInit in the
 * main process, or onPreInitSub plus onInitSub in other processes. The overload taking the module
 * list and config response calls onInit on each module not yet initialized and decides which
 * ModuleData entries are visible. It then stores the initialized ids under base_module_ids in
 * MMKV, and other processes read that stored list to choose which modules get onInitSub. All state
 * is kept in static fields for the life of the process.
 */
package com.syvotia.main.application;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.ProcessUtils;
import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.base.utils.ModuleUtils;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.appmodule.AppModuleBean;
import com.syvotia.config.appmodule.AppModuleManager;
import com.syvotia.config.appmodule.AppModuleResponseBean;
import com.syvotia.main.product.ModuleData;
import com.syvotia.main.ui.SplashActivityDelegate;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ModuleInitDispatch {
    private static final String TAG = "ModuleInitDispatch";
    /**
     * Holds, in call order, the ids whose onInit returned without throwing; isModuleInit reads it
     * so that both init paths skip a module already listed here.
     */
    private static ArrayList<Integer> sInitModules = new ArrayList<>();
    /**
     * Shared by callOnPreInit and callOnPreInitSub, so only the first of the two to run in a
     * process does any work.
     */
    private static boolean sPreInit = false;

    public static void addInitModule(int moduleId) {
        sInitModules.add(moduleId);
    }

    /**
     * The stored list comes back with untyped elements, so any Number is accepted and compared by
     * intValue, which lets a stored 3.0 match module id 3.
     */
    public static boolean containsId(ArrayList<Object> moduleIds, int moduleId) {
        for (Object object : moduleIds) {
            if (object instanceof Number && ((Number) object).intValue() == moduleId) {
                return true;
            }
        }
        return false;
    }

    private static void dispatchInit(Context context, List<IModuleInit> modules, List<ModuleData> moduleDatas, AppModuleResponseBean bean) {
        List<Integer> idsVisible = null;

        // With a config response, only modules listed in it are initialized; without one, every
        // module not yet initialized gets onInit with null data.
        if (bean != null) {
            idsVisible = initModulesWithConfig(context, modules, bean);
        } else {
            idsVisible = initModulesWithoutConfig(context, modules);
        }

        // 设置模块控制列表对应模块组件是否可见
        for (ModuleData data : moduleDatas) {
            // A module already initialised by an earlier call stays visible on a repeat
            // dispatch. Modules that failed or have no config entry are hidden.
            data.setVisible(idsVisible.contains(data.getId()) || isModuleInit(data.getId()));
        }

        BLog.d(TAG, "dispatchInit, initIds=" + sInitModules.toString() + ",idsVisible=" + idsVisible);

        // 缓存已初始化的模块
        MmkvHelper.getInstance().putObject("base_module_ids", sInitModules);
    }

    private static void dispatchInitSub(Application application, String processName, List<IModuleInit> modules) {
        ArrayList<Object> baseModuleIds = MmkvHelper.getInstance().getObject("base_module_ids", ArrayList.class);

        BLog.d(TAG, "dispatchInitSub, processName="+processName);

        // Null when base_module_ids was never written, and in that case no module gets onInitSub.
        if (baseModuleIds == null) {
            return;
        }

        for (final IModuleInit moduleInit : modules) {
            try {
                int moduleId = moduleInit.getModuleId();
                if (containsId(baseModuleIds, moduleId)) {
                    long t = System.currentTimeMillis();
                    moduleInit.onInitSub(application, processName);
                    BLog.d(TAG, "dispatchInitSub, moduleId=" + moduleId + ", costTime=" + (System.currentTimeMillis() - t));
                }
            } catch (Error | Exception e) {
                // Catching Error as well keeps one failing module from stopping the rest of the
                // loop.
                BLog.e(TAG, "module name=" + moduleInit.getClass().getName() + ", errMsg:" + e.getMessage());
            }
        }
    }

    /**
     * Pre-init hooks run only once the license is accepted, while processes other than the main
     * one run onInitSub from the stored ids either way.
     */
    public static void dispatchModuleInit(Application application) {
        List<IModuleInit> allModules = ModuleUtils.getAllModules(application);
        List<IModuleInit> modules = new ArrayList<>();
        if (allModules != null && allModules.size() > 0) {
            modules.addAll(allModules);
            BLog.d(TAG, "dispatchModuleInit, modules.size="+allModules.size());
        } else {
            BLog.d(TAG, "dispatchModuleInit, modules.size=0");
        }

        //执行预加载
        if (application.getPackageName().equals(ProcessUtils.getCurrentProcessName())) {
            if (!SplashActivityDelegate.needUserAllowedLicense(application)) {
                callOnPreInit(application, modules);
            }
        } else {
            if (!SplashActivityDelegate.needUserAllowedLicense(application)) {
                callOnPreInitSub(application, modules);
            }
            dispatchInitSub(application, ProcessUtils.getCurrentProcessName(), modules);
        }
    }

    /**
     * Calls callOnPreInit without a license check, and that call is a no-op once a pre-init has
     * run in this process because of sPreInit; dispatchInit then follows.
     */
    public static void dispatchModuleInit(Context context, List<ModuleData> moduleDatas, AppModuleResponseBean bean) {
        List<IModuleInit> allModules = ModuleUtils.getAllModules(context);
        List<IModuleInit> modules = new ArrayList<>();
        if (allModules != null && allModules.size() > 0) {
            modules.addAll(allModules);
            BLog.d(TAG, "dispatchModuleInit, modules.size="+allModules.size());
        } else {
            BLog.d(TAG, "dispatchModuleInit, modules.size=0");
        }

        //执行预加载
        callOnPreInit(context, modules);

        dispatchInit(context, modules, moduleDatas, bean);
    }

    private static void callOnPreInit(final Context context, List<IModuleInit> modules) {
        if (sPreInit) {
            return;
        }

        for (final IModuleInit moduleInit : modules) {
            try {
                // getMethod finds only public methods, inherited ones included. A module without a
                // public onPreInit(Context) throws NoSuchMethodException and is logged as a
                // warning, and an exception thrown inside the hook is logged with the same
                // message.
                Method preInit = moduleInit.getClass().getMethod("onPreInit", Context.class);
                preInit.setAccessible(true);
                preInit.invoke(moduleInit, context);
            } catch (Exception e) {
                BLog.w(TAG, "callOnPreInit, moduleId="+moduleInit.getModuleId()+" has no onPreInit");
            }
        }

        // Set after the loop even when some hooks failed, so those hooks are not run again.
        sPreInit = true;
    }

    private static void callOnPreInitSub(final Context context, List<IModuleInit> modules) {
        if (sPreInit) {
            return;
        }

        for (final IModuleInit moduleInit : modules) {
            try {
                Method preInitSub = moduleInit.getClass().getMethod("onPreInitSub", Context.class);
                preInitSub.setAccessible(true);
                preInitSub.invoke(moduleInit, context);
            } catch (Exception e) {
                BLog.w(TAG, "callOnPreInitSub, moduleId="+moduleInit.getModuleId()+" has no onPreInitSub");
            }
        }

        sPreInit = true;
    }

    public static List<Integer> getInitModules() {
        // Returns the live list, so a caller's changes alter what isModuleInit reports.
        return sInitModules;
    }

    private static AppModuleBean getModuleBeanFromId(List<AppModuleBean> beans, int moduleId) {
        for (AppModuleBean bean : beans) {
            if (bean.getModuleId() == moduleId) {
                return bean;
            }
        }
        return null;
    }

    private static List<Integer> initModulesWithConfig(Context context, List<IModuleInit> modules,
                                           AppModuleResponseBean bean) {
        List<Integer> idsVisible = new ArrayList<>();
        List<AppModuleBean> listModules = AppModuleManager.createModuleBeans(bean.getModuleData());
        // An empty module config initializes nothing, which leaves visible only modules
        // initialized by an earlier dispatch.
        if (listModules.size() == 0) {
            return idsVisible;
        }

        String mCMConfig = bean.getCmConfig();

        for (final IModuleInit moduleInit : modules) {
            try {
                int moduleId = moduleInit.getModuleId();

                BLog.d(TAG, "initModulesWithConfig, moduleId="+moduleId+",initClass=" + moduleInit.getClass().getName());

                AppModuleBean moduleBean = getModuleBeanFromId(listModules, moduleId);
                long t = System.currentTimeMillis();

                // 配置文件有对应的模块并且还未初始化时做初始化
                if (moduleBean != null && !isModuleInit(moduleId)) {
                    String jsonData = AppModuleManager.getModuleConfigData(context, moduleId);
                    // Config data stored locally for the module takes priority over the data in
                    // the response, and a stored string is parsed with Gson.
                    JsonElement data = (jsonData == null) ? moduleBean.getModuleData() :
                            new GsonBuilder().create().fromJson(jsonData, JsonElement.class);
                    //为了统一处理，如果非 JsonObject, 就处理为 new JsonObject()
                    JsonObject jo = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();

                    //前缀的 cmconfig 以配置文件的为主
                    if (!jo.has("cmConfig")) {
                        // The response-wide cmConfig is only a fallback: data {"a":1} with
                        // response cmConfig x becomes {"a":1,"cmConfig":"x"}, while data that
                        // already has cmConfig keeps its own value.
                        jo.addProperty("cmConfig", mCMConfig);
                    }

                    moduleInit.onInit(context, jo);
                    BLog.d(TAG, "initModulesWithConfig, moduleId="+moduleId + ", costTime=" + (System.currentTimeMillis() - t)+",data="+jo);

                    // Reached only when onInit returns without throwing, so a failing module stays
                    // out of both lists and is tried again on the next dispatch.
                    idsVisible.add(moduleId);
                    addInitModule(moduleId);
                }
            } catch (Error | Exception e) {
                BLog.e(TAG, "module name=" + moduleInit.getClass().getName()+", errMsg:" + e.getMessage());
            }
        }
        return idsVisible;
    }

    private static List<Integer> initModulesWithoutConfig(Context context, List<IModuleInit> modules) {
        List<Integer> idsVisible = new ArrayList<>();

        for (final IModuleInit moduleInit : modules) {
            try {
                int moduleId = moduleInit.getModuleId();

                if (!isModuleInit(moduleId)) {
                    BLog.d(TAG, "initModulesWithoutConfig, moduleId="+moduleId + ",initClass=" + moduleInit.getClass().getName());
                    moduleInit.onInit(context, null);

                    idsVisible.add(moduleId);
                    addInitModule(moduleId);
                }
            } catch (Error | Exception e) {
                BLog.e(TAG, "module name=" + moduleInit.getClass().getName()+", errMsg:" + e.getMessage());
            }
        }
        return idsVisible;
    }

    public static boolean isModuleInit(int moduleId) {
        boolean init = sInitModules.contains(moduleId);
        if (init) {
            return true;
        }
        return false;
    }

    /**
     * Writes the current ids under the same key that dispatchInit uses and that dispatchInitSub
     * reads in other processes.
     */
    public static void saveInitModuleIds() {
        // 缓存已初始化的模块
        MmkvHelper.getInstance().putObject("base_module_ids", sInitModules);
    }
}
