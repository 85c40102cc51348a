/*
 * Base for one configuration-center API. It stores what a request needs (server manager, app name,
 * version, API name and mode) and the scheduling settings that ConfigRequest reads to fetch the
 * API directly and periodically. Subclasses implement parseData to apply a server response, and
 * isValid is the shared shape check they run first.
 */
package com.syvotia.module.callshowbase.configcenter;

import android.content.Context;

import androidx.core.util.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApi {

    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000.
     */
    public static final long DEFAULT_SYNC_DIRECTLY_PERIOD = 4 * 60 * 60 * 1000L;


    protected ServerManager mServerManager;
    protected String mApi;
    protected String mVersion;
    protected String mAppName;

    /**
     * When true, ConfigRequest.register fetches at once and then schedules repeat fetches every
     * mSyncDirectlyPeriod.
     */
    protected boolean mbSyncDirectly;
    protected long mSyncDirectlyPeriod = DEFAULT_SYNC_DIRECTLY_PERIOD;

    protected String mMode = ConfigRequest.MODE_INCREMENT;

    /**
     * Called by ConfigRequest after a direct fetch made while allowed and connected; its Boolean
     * result is ignored, and null skips it.
     */
    protected Supplier<Boolean> mDirectCallback;

    public BaseApi(ServerManager serverManager, String appName, String version, String api,
                   boolean syncDirectly, long syncDirectlyPeriod, String mode,
                   Supplier<Boolean> directCallback) {
        mServerManager = serverManager;
        mAppName = appName;
        mVersion = version;
        mApi = api;
        mbSyncDirectly = syncDirectly;
        mSyncDirectlyPeriod = syncDirectlyPeriod;
        mMode = mode;
        mDirectCallback = directCallback;
    }

    public abstract void parseData(Context context, JSONObject jsonObject);

    /**
     * Accepts only the shape {"result": true, "list": {"time", "attribute", "data"}}; a false
     * result or any missing key gives false. Throws JSONException if result is not a boolean or
     * list is not an object.
     */
    public static boolean isValid(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(CloudKey.JSN_RESULT)) {
            boolean result = jsonObject.getBoolean(CloudKey.JSN_RESULT);
            if (result && jsonObject.has(CloudKey.JSN_LIST)) {
                JSONObject listObject = jsonObject.getJSONObject(CloudKey.JSN_LIST);
                if (listObject.has(CloudKey.JSN_TIME)
                        && listObject.has(CloudKey.JSN_ATTRIBUTE)
                        && listObject.has(CloudKey.JSN_DATA)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getApi() {
        return mApi;
    }

    public String getAppName() {
        return mAppName;
    }

    public Supplier<Boolean> getDirectCallback() {
        return mDirectCallback;
    }

    public String getMode() {
        return mMode;
    }

    public long getSyncDirectlyPeriod() {
        return mSyncDirectlyPeriod;
    }

    public String getVersion() {
        return mVersion;
    }

    public boolean isSyncDirectly() {
        return mbSyncDirectly;
    }
}
