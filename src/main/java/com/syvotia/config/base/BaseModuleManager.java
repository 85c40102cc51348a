package com.syvotia.config.base;

import com.blankj.utilcode.util.Utils;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.appmodule.AppModuleManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main module's (id 0) config: its ad places, read from the config data's "adConfigs" list.
 */
public class BaseModuleManager {

    private static final String TAG = "BaseModuleManager";
    private static final int MAIN_MODULE_ID = 0;

    private static volatile Map<String, AdConfig> sAdConfigs = new HashMap<>();

    /**
     * Loads the main module's stored config, if any.
     */
    public static void init() {
        String stored = AppModuleManager.getModuleConfigData(Utils.getApp(), MAIN_MODULE_ID);
        if (stored != null) {
            setBaseConfigBean(JsonParser.parseString(stored));
        }
    }

    public static void setBaseConfigBean(JsonElement configData) {
        BaseConfigBean bean = new Gson().fromJson(configData, BaseConfigBean.class);
        Map<String, AdConfig> adConfigs = new HashMap<>();
        if (bean != null && bean.adConfigs != null) {
            for (AdConfig adConfig : bean.adConfigs) {
                adConfigs.put(adConfig.getModulePosId(), adConfig);
            }
        }
        BLog.d(TAG, "setBaseConfigBean, adConfigs=" + adConfigs.keySet());
        sAdConfigs = adConfigs;
    }

    /**
     * The ad place for modulePosId, or null when the config has none.
     */
    public static AdConfig getAdConfig(String modulePosId) {
        return sAdConfigs.get(modulePosId);
    }

    private static class BaseConfigBean {
        private List<AdConfig> adConfigs;
    }
}
