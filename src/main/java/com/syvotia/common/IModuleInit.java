package com.syvotia.common;

import android.content.Context;

import com.google.gson.JsonElement;

/**
 * A business module found by ManifestParser (application meta-data whose value is "ModuleInit").
 * A module may also declare public onPreInit(Context) / onPreInitSub(Context), which
 * ModuleInitDispatch calls by reflection.
 */
public interface IModuleInit {

    int getModuleId();

    /**
     * Main process: config is the module's data from the config server, or null without one.
     */
    void onInit(Context context, JsonElement config);

    /**
     * Other processes of the app, named by processName.
     */
    void onInitSub(Context context, String processName);
}
