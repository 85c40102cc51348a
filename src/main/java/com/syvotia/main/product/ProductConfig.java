package com.syvotia.main.product;

import android.text.TextUtils;

import com.syvotia.main.R;
import com.syvotia.mvvmcomponent.BuildConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The product's build-time settings, read from the app's BuildConfig: the "KEY=VALUE" feature
 * entries, the legal URLs, the permission descriptions and the bottom tabs.
 */
public class ProductConfig {

    /**
     * Module id of the call-show module (CallshowModuleInit); all four tabs belong to it.
     */
    private static final int MODULE_CALLSHOW = 12;

    /**
     * One list for the whole process: ModuleInitDispatch marks entries visible on these same objects
     * that MainActivity reads afterwards.
     */
    private static final List<ModuleData> sModules = new ArrayList<>();

    static {
        addModule(MODULE_CALLSHOW, "/callvideo/Video", "来电秀");
        addModule(MODULE_CALLSHOW, "/callring/Ring", "铃声");
        addModule(MODULE_CALLSHOW, "/videocreation/Main", "制作");
        addModule(MODULE_CALLSHOW, "/calluser/User", "我的");
    }

    private static void addModule(int id, String path, String title) {
        FragmentData data = new FragmentData();
        data.setIcon(R.drawable.main_tab_icon_default);
        data.setDarkIcon(R.drawable.main_tab_icon_dark);
        data.setCheckIcon(R.drawable.main_tab_icon_checked);
        data.setTitle(title);
        data.setSelectColor(R.color.main_tab_checked_text_color);
        data.setPath(path);
        data.setIndex(sModules.size());
        sModules.add(new ModuleData(id, data));
    }

    public static List<ModuleData> getModules() {
        return sModules;
    }

    /**
     * Value of a feature entry "KEY=VALUE" in BuildConfig.featureConfig, else of the BuildConfig
     * String field of that name (the legal URLs); null when neither exists.
     */
    public static String getFeatureConfig(String key) {
        for (String entry : BuildConfig.featureConfig) {
            int split = entry.indexOf('=');
            if (split > 0 && entry.substring(0, split).equals(key)) {
                return entry.substring(split + 1);
            }
        }
        try {
            Object value = BuildConfig.class.getField(key).get(null);
            return value instanceof String ? (String) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getFeatureConfig(String key, int defaultValue) {
        String value = getFeatureConfig(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Permission key (STORAGE, PHONE_STATE, ...) to the reason shown in the licence dialog.
     */
    public static HashMap<String, String> getPermissionInfo() {
        HashMap<String, String> infos = new HashMap<>();
        for (String entry : BuildConfig.permissionInfos) {
            int split = entry.indexOf('=');
            if (split > 0) {
                infos.put(entry.substring(0, split), entry.substring(split + 1));
            }
        }
        return infos;
    }
}
