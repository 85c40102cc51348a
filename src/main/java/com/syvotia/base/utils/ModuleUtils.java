/*
 * Caches the module init objects found by ManifestParser, and reads the CONFIG_API, VERSION_CODE
 * and VERSION_NAME static fields of a module's config class by reflection, using the class name
 * that ConfigData maps to a module id. Each reader returns 0 or an empty string when no class name
 * is mapped or the lookup fails, and logs the failure instead of throwing.
 */
package com.syvotia.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.syvotia.base.base.ManifestParser;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.BLog;
import com.syvotia.config.constant.ConfigData;

import java.util.List;

/**
 * 模块工具类
 */
public class ModuleUtils {

    private static final String TAG = "ModuleUtils";

    /**
     * Filled on the first getAllModules call and returned as-is afterwards, so the Context passed
     * to later calls is not used again.
     */
    private static List<IModuleInit> moduleInits;

    public static List<IModuleInit> getAllModules(Context context) {
        if (moduleInits == null) {
            moduleInits = new ManifestParser(context).parse();
        }
        return moduleInits;
    }

    /**
     * 获取模块 BuildConfig 中定义的 CONFIG_API 字段
     */
    public static Integer getRequestApi(int moduleId) {
        String configClassString = ConfigData.getModuleBuildConfig(moduleId);
        if (TextUtils.isEmpty(configClassString)) {
            return 0;
        }
        int requestApi = 0;
        try {
            // getField finds only public fields, and get(null) reads a static one; a missing class
            // or field, a non-Integer value or a null value unboxed on the next line all land in
            // the catch and leave 0.
            Integer configResult = (Integer) Class.forName(configClassString).getField("CONFIG_API").get(null);
            requestApi = configResult;
        } catch (Exception e) {
            BLog.e(TAG, "moduleId=" + moduleId + " has not defined CONFIG_API");
        }
        return requestApi;
    }

    /**
     * 获取模块 BuildConfig 中定义的 VERSION_CODE 字段
     */
    public static int getVersionCode(int moduleId) {
        String configClassString = ConfigData.getModuleBuildConfig(moduleId);
        if (TextUtils.isEmpty(configClassString)) {
            return 0;
        }
        int versionCode = 0;
        try {
            Integer configResult = (Integer) Class.forName(configClassString).getField("VERSION_CODE").get(null);
            versionCode = configResult;
        } catch (Exception e) {
            BLog.e(TAG, "moduleId=" + moduleId + " has not defined VERSION_CODE");
        }
        return versionCode;
    }

    /**
     * 获取模块 BuildConfig 中定义的 VERSION_NAME 字段
     */
    public static String getVersionName(int moduleId) {
        String configClassString = ConfigData.getModuleBuildConfig(moduleId);
        if (TextUtils.isEmpty(configClassString)) {
            return "";
        }
        String versionName = "";
        try {
            // A null field value passes the cast, so this method can return null rather than an
            // empty string.
            String configResult = (String) Class.forName(configClassString).getField("VERSION_NAME").get(null);
            versionName = configResult;
        } catch (Exception e) {
            BLog.e(TAG, "moduleId=" + moduleId + " has not defined VERSION_NAME");
        }
        return versionName;
    }
}
