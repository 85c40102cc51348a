/*
 * Process-wide owner of the configuration-center setup. It builds one ServerManager over the
 * "cloud_control" preferences file, together with a fixed list of ConfigCenterApi entries, and
 * forwards registration of those APIs to ServerManager. registerListeners and unregisterListeners
 * lock on the instance and track mbRegistered, so a second register call after a successful one
 * does nothing.
 */
package com.syvotia.module.callshowbase.configcenter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class ConfigCenterServerManager {

    private static final String SHARED_PREFERENCES_FILE = "cloud_control";


    private final ServerManager mServerManager;
    private BaseApi[] mApis;
    private volatile static ConfigCenterServerManager sInstance;
    private boolean mbRegistered;

    /**
     * Double-checked locking, where the volatile sInstance keeps other threads from seeing a
     * partly built object. Only the first caller's context is used.
     */
    public static ConfigCenterServerManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConfigCenterServerManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigCenterServerManager(context);
                }
            }
        }
        return sInstance;
    }

    private ConfigCenterServerManager(Context context) {
        // Only the application context is passed on, so the singleton does not keep the caller's
        // context alive.
        context = context.getApplicationContext();
        mServerManager = new ServerManager(context, SHARED_PREFERENCES_FILE,
                isAllowRegister(context));
        initApis();
    }


    private void initApis() {
        ArrayList<BaseApi> apis = new ArrayList<>();
        apis.addAll(initLauncherV1_0_Apis());
        mApis = apis.toArray(new BaseApi[0]);
    }

    private ArrayList<BaseApi> initLauncherV1_0_Apis() {
        ArrayList<BaseApi> apis = new ArrayList<>();
        // Both entries sync directly every four hours in increment mode and have no direct
        // callback.
        apis.add(new ConfigCenterApi(mServerManager, "Callshow", "V1.0", "video_parse", true,
                BaseApi.DEFAULT_SYNC_DIRECTLY_PERIOD, "increment", null));
        apis.add(new ConfigCenterApi(mServerManager, "Callshow", "V1.0", "enable_power_consumption", true,
                BaseApi.DEFAULT_SYNC_DIRECTLY_PERIOD, "increment", null));
        return apis;
    }

    private boolean isAllowRegister(Context context) {
        boolean allowRegister = true;
        return allowRegister;
    }

    public SharedPreferences getPrefs() {
        return mServerManager.getPrefs();
    }

    public void registerListeners() {
        synchronized (ConfigCenterServerManager.this) {
            if (!mbRegistered) {
                // The flag is set only when ServerManager reports success, so a failed attempt can
                // be retried by calling again.
                if (mServerManager.registerListeners(mApis)) {
                    mbRegistered = true;
                }
            }
        }
    }

    public void unregisterListeners() {
        synchronized (ConfigCenterServerManager.this) {
            if (mbRegistered) {
                mServerManager.unregisterListeners();
                mbRegistered = false;
            }
        }
    }
}
