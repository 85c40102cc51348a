/*
 * Fetches configuration-center data for a set of APIs and passes each response to a listener.
 * Callers add ConfigRequestInfo entries, set an OnRequestCallback and call register. For each API
 * that syncs directly, register posts one immediate fetch on the given Handler and schedules a
 * repeating fetch through RequestController. Each fetch builds filter parameters, calls the server
 * SDK synchronously and hands a non-null result to onDirectConfigChanged.
 */
package com.syvotia.module.callshowbase.configcenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import androidx.core.util.Supplier;

import com.syvotia.module.callshowbase.util.Util;
import com.dalrira.serversdk.custom.ServerSdk;
import com.dalrira.serversdk.custom.api.v1.SdkV1;
import com.dalrira.serversdk.custom.api.v1.cloud.AppConf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfigRequest {

    private static final String TAG = "ConfigRequest";

    public static final String MODE_ALL = "all";
    public static final String MODE_INCREMENT = "increment";

    /**
     * Static, so each constructor reassigns the controller shared by all instances.
     */
    private static RequestController mController;
    ArrayList<ConfigRequestInfo> mRequestApis = new ArrayList<>();
    OnRequestCallback mRequestCallbacks;
    ServerManager mServerManager;

    String mAppName;
    String mApiVersion;


    public interface TimeOutCallback {
        void onTimeOut();
    }

    public interface OnRequestCallback {
        void onDirectConfigChanged(BaseApi api, JSONObject jsonObject);
    }

    public ConfigRequest(Context context, String appName, String apiVersion,
                         ServerManager serverManager) {
        mAppName = appName;
        mApiVersion = apiVersion;
        mController = RequestController.getInstance(context);
        mServerManager = serverManager;
    }

    /**
     * Duplicates are found with equals, which ConfigRequestInfo does not override. The same object
     * is added once, but two infos for one API are both kept.
     */
    public void addRequestApi(ConfigRequestInfo requestInfo) {
        synchronized (mRequestApis) {
            if (!mRequestApis.contains(requestInfo)) {
                mRequestApis.add(requestInfo);
            }
        }
    }

    public void unregister(Context context) {
        try {
            for (ConfigRequestInfo info : mRequestApis) {
                mController.cancelAppConfAlarm(context, info.mApi.getApi());
            }
        } catch (Exception e) {

        }
    }

    public void register(Context context, Handler handler) {
        register(context, handler, null);
    }

    public void register(Context context, Handler handler, Bundle bundle) {
        try {
            synchronized (mRequestApis) {
                for (ConfigRequestInfo info : mRequestApis) {
                    // Without a bundle, filters are built from RequestController's base filters. A
                    // given bundle replaces mFilterBundle whole, so the mode entry put by the
                    // constructor is kept only if the bundle carries it.
                    if (bundle == null) {
                        info.buildFilterParams(context);
                    } else {
                        info.mFilterBundle = bundle;
                    }
                    if (info.mApi.isSyncDirectly()) {
                        // The first fetch runs now with no finish callback, so it sets no alarm.
                        executeConfigDirect(context, info, handler, null, info.mApi.getDirectCallback());

                        mController.registerRequestDirectly(context, info.mApi.getApi(),
                                info.mApi.getSyncDirectlyPeriod(), () -> {
                                    executeConfigDirect(context, info, handler, () -> {
                                        mController.setAppConfAlarm(context, info.mApi.getApi(),
                                                Util.isConnected(context) ? info.mApi.getSyncDirectlyPeriod() :
                                                        info.mApi.getSyncDirectlyPeriod() / 2);
                                    }, info.mApi.getDirectCallback());
                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnConfigChangeListener(OnRequestCallback callback) {
        mRequestCallbacks = callback;
    }

    private void executeConfigDirect(Context context, ConfigRequestInfo configRequestInfo, Handler handler, Runnable finishCallback, Supplier<Boolean> directCallback) {
        if (context == null || configRequestInfo == null || handler == null) {
            return;
        }
        handler.post(() -> {
            // A fetch needs mServerManager.mAllowPredicate and a connection. finishCallback runs
            // in either case, so the alarm is re-armed even when no fetch happened.
            if (mServerManager.mAllowPredicate && Util.isConnected(context)) {
                configRequestInfo.getConfigDirect(context);
                if (directCallback != null) {
                    try {
                        directCallback.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (finishCallback != null) {
                finishCallback.run();
            }
        });
    }

    private JSONObject getAppConfSync(Context context, String app, String version, String api, String time, HashMap<String, String> filterParams) {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        // These four keys overwrite any filter with the same name.
        filterParams.put("app", app);
        filterParams.put("version", version);
        filterParams.put("api", api);
        filterParams.put("time", time);

        HashMap<String, String> daraHeapLoadDps = new HashMap<>();
        daraHeapLoadDps.put("app", "api");
        daraHeapLoadDps.put("resourceUrl", "api/list");

        // A marker file on external storage switches requests to the test server
        if (testFileIsExist()) {
            daraHeapLoadDps.put("baseUrl", "http://tapi.configcenter.example");
        }

        AppConf appConf = ((SdkV1) ServerSdk.getSdk(context, "v1", "launcher"))
                .getCloudClient().getAppConf(daraHeapLoadDps);
        ServerSdk.setDebug(true);
        try {
            // Any failure returns null, which getConfigDirect treats as no update.
            return appConf.getAppConf(filterParams);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean testFileIsExist() {
        String testFile = Environment.getExternalStorageDirectory().getPath() + "/qiku_configcenter_proxy.test";
        File file = new File(testFile);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pairs one BaseApi with the filter map sent to the server and a Bundle copy of that map. It
     * is non-static, so it uses the enclosing request's server manager, callback and app name.
     */
    public class ConfigRequestInfo {
        BaseApi mApi;
        HashMap<String, String> mFilter = new HashMap<>();
        Bundle mFilterBundle = new Bundle();

        public ConfigRequestInfo(BaseApi baseApi) {
            mApi = baseApi;
            mFilterBundle.putString("mode", mApi.getMode());
        }

        public void buildFilterParams(Context context) {
            RequestController requestController = RequestController.getInstance(context);
            HashMap<String, String> baseFilters = requestController.getBaseFilters(context);
            // putAll overwrites keys of the same name set earlier through setFilter, and repeated
            // calls keep adding entries.
            mFilter.putAll(baseFilters);

            for (Map.Entry<String, String> entry : mFilter.entrySet()) {
                mFilterBundle.putString(entry.getKey(), entry.getValue());
            }
        }

        public void setFilter(String key, String value) {
            mFilter.put(key, value);
        }

        private void getConfigDirect(Context context) {
            // MODE_ALL always sends time 0; other modes send the timestamp ServerManager holds for
            // this API.
            long timeStamp = mApi.getMode().equals(MODE_ALL) ? 0 :
                    mServerManager.getApiTimeStamp(mApi.getApi());

            // A copy is passed because getAppConfSync adds app, version, api and time to the map
            // it receives, which would otherwise change mFilter.
            final HashMap<String, String> filterParams = new HashMap<>(mFilter);
            JSONObject config = getAppConfSync(context, mAppName, mApiVersion, mApi.getApi(),
                    String.valueOf(timeStamp), filterParams);
            if (config != null && mRequestCallbacks != null) {
                mRequestCallbacks.onDirectConfigChanged(mApi, config);
            }
        }

    }

    /**
     * A null list is ignored; duplicates are checked by identity, as in addRequestApi.
     */
    public void setRequestApis(ArrayList<ConfigRequestInfo> apiList) {
        if (apiList == null) {
            return;
        }
        synchronized (mRequestApis) {
            for (ConfigRequestInfo item : apiList) {
                if (!mRequestApis.contains(item)) {
                    mRequestApis.add(item);
                }
            }
        }
    }
}
