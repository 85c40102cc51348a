package com.syvotia.config.appmodule;

import android.content.Context;

import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.base.utils.ModuleUtils;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.ConfigManager;
import com.syvotia.http.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Module config from the config server (POST REQUEST_BASE_URL/msapi/v1/module-config) and each
 * module's stored copy.
 */
public class AppModuleManager {

    private static final String TAG = "AppModuleManager";
    private static final String URL_MODULE_CONFIG = "/msapi/v1/module-config";
    private static final String KEY_MODULE_CONFIG = "base_module_config_";

    /**
     * The last answer in this process; getConfig hands it out again instead of asking anew.
     */
    private static AppModuleResponseBean sResponse;

    public interface CallBack {
        void onSuccess(AppModuleResponseBean responseBean);

        void onFail(int errCode);
    }

    /**
     * The module config, from this process's last answer if there is one, else from the server.
     * callBack may be null.
     */
    public static void getConfig(Context context, CallBack callBack) {
        AppModuleResponseBean response = sResponse;
        if (response != null) {
            if (callBack != null) {
                callBack.onSuccess(response);
            }
            return;
        }
        updateConfig(context, callBack);
    }

    /**
     * Asks the server for the module config of every module in the manifest. callBack may be null.
     */
    public static void updateConfig(Context context, final CallBack callBack) {
        JsonArray modules = new JsonArray();
        for (IModuleInit module : ModuleUtils.getAllModules(context)) {
            JsonObject item = new JsonObject();
            item.addProperty("moduleId", module.getModuleId());
            item.addProperty("configApi", ModuleUtils.getRequestApi(module.getModuleId()));
            modules.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("appId", AppSpec.getAppId());
        body.add("modules", modules);

        ConfigManager.post(context, URL_MODULE_CONFIG, body.toString(), new ConfigManager.CallBack() {
            @Override
            public void onSuccess(JsonElement data) {
                AppModuleResponseBean response = data == null || data.isJsonNull() ? null
                        : new Gson().fromJson(data, AppModuleResponseBean.class);
                if (response == null) {
                    onFail(ApiException.PARSE_ERROR, "empty module config");
                    return;
                }
                sResponse = response;
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiException e) {
                BLog.e(TAG, "updateConfig error " + e.getCode() + " " + e.getMessage());
                if (callBack != null) {
                    callBack.onFail(e.getCode());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                BLog.e(TAG, "updateConfig fail " + code + " " + msg);
                if (callBack != null) {
                    callBack.onFail(code);
                }
            }
        });
    }

    /**
     * The modules of an answer's moduleData list; empty when there is none.
     */
    public static List<AppModuleBean> createModuleBeans(JsonElement moduleData) {
        if (moduleData == null || !moduleData.isJsonArray()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(moduleData, new TypeToken<List<AppModuleBean>>() {
        }.getType());
    }

    /**
     * The module's stored config (JSON text), or null when none was stored.
     */
    public static String getModuleConfigData(Context context, int moduleId) {
        return MmkvHelper.getInstance().getMmkv().decodeString(KEY_MODULE_CONFIG + moduleId, null);
    }

    public static void saveModuleConfigData(Context context, int moduleId, String data) {
        MmkvHelper.getInstance().getMmkv().encode(KEY_MODULE_CONFIG + moduleId, data);
    }
}
