/*
 * Schedules per-API timeout alarms through AlarmManager and routes their broadcasts back to stored
 * callbacks. It also reports whether a separate config-center package is installed and enabled,
 * and builds a cached map of device filter values. The entry point is registerRequestDirectly: it
 * lazily registers one RequestAlarm receiver, stores the callback under the API name, then sets a
 * broadcast alarm whose request code is the API's hashCode. When that alarm fires, RequestAlarm
 * reads the "api" extra and calls the matching callback. The singleton owns both the receiver and
 * the callback table, and unregisterRequest drops them together.
 */
package com.syvotia.module.callshowbase.configcenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.syvotia.module.callshowbase.util.ClassProxy;
import com.syvotia.module.callshowbase.util.PlatformUtil;
import com.syvotia.module.callshowbase.util.Util;

import java.util.HashMap;

public class RequestController {
    public static final String APP_CONF_ACTION = "com.dalrira.android.launcher3.AppConf";
    public static final String QIKU_CONFIGCENTER_PACKAGE_NAME   = "com.dalrira.configcenter";

    private HashMap<String, String> mBaseFilterMap;
    private RequestAlarm            mRequestAlarm;
    private boolean                 mConfigCenterEnabled;
    /**
     * Created once by getInstance, so any Context passed on a later call is ignored.
     */
    private static RequestController mInstance;

    RequestController(Context context) {
        // Read only once here, so installing or disabling the package afterwards is not reflected
        // by isConfigCenterEnabled().
        mConfigCenterEnabled = isConfigCenterEnabled(context);
    }

    public static synchronized RequestController getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new RequestController(context);
        }
        return mInstance;
    }

    /**
     * Registers the receiver only the first time, or again after unregisterRequest cleared it, so
     * repeated requests do not stack duplicate receivers.
     */
    private void initRequestAlarm(Context context) {
        if (null == mRequestAlarm) {
            mRequestAlarm = new RequestAlarm();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(APP_CONF_ACTION);
            context.registerReceiver(mRequestAlarm, intentFilter);
        }
    }

    private boolean isConfigCenterEnabled(Context context) {
        boolean isEnabled = false;
        try {
            // getPackageInfo throws when the package is absent, and the catch below turns that
            // into false.
            PackageInfo installedPackage = context.getPackageManager().getPackageInfo(
                QIKU_CONFIGCENTER_PACKAGE_NAME, 0);
            if (installedPackage != null && installedPackage.applicationInfo.enabled) {
                isEnabled = true;
            }
        } catch (Exception e) {
            Log.d("RequestController", "isConfigCenterEnabled, e=" + e.toString());
        }
        return isEnabled;
    }

    /**
     * Builds a PendingIntent with the same action and request code as setAppConfAlarm, so it
     * refers to that API's alarm; any failure, including a null api, is swallowed.
     */
    public void cancelAppConfAlarm(Context context, String api) {
        try {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(APP_CONF_ACTION);
            PendingIntent pi = PendingIntent.getBroadcast(
                    context, api.hashCode(), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pi);
        } catch (Exception ignore) {}
    }

    /**
     * Built on the first call and cached, so the context is used only then. Later calls return the
     * same mutable map, and any change a caller makes shows up in every later result.
     */
    public HashMap<String, String> getBaseFilters(Context context) {
        if (null == mBaseFilterMap) {
            mBaseFilterMap = new HashMap<>(7);
            mBaseFilterMap.put("model", Build.MODEL);
            mBaseFilterMap.put("channel", ClassProxy.SystemProperties_get("ro.vendor.channel.number", ""));
            mBaseFilterMap.put("360Brand", Util.is360Brand()?"true":"false");
            mBaseFilterMap.put("android_version",String.valueOf(PlatformUtil.getSdkVersion()));
            mBaseFilterMap.put("apk_version",String.valueOf(Util.getVerCode(context, context.getPackageName())));
        }
        return mBaseFilterMap;
    }

    public boolean isConfigCenterEnabled() {
        return mConfigCenterEnabled;
    }

    public void registerRequestDirectly(Context context, String api, long duration,
                                        ConfigRequest.TimeOutCallback callback) {
        // The receiver and callback are put in place before the alarm is set, so even a very short
        // duration cannot fire with nobody listening.
        initRequestAlarm(context);
        mRequestAlarm.setTimeOutCallback(api, callback);
        setAppConfAlarm(context, api, duration);
    }

    /**
     * duration is in milliseconds on the elapsed-since-boot clock: with elapsedRealtime at
     * 5,000,000 and a duration of 60,000, the alarm triggers at 5,060,000. ELAPSED_REALTIME does
     * not wake the device, so a sleeping device gets the alarm on its next wake.
     * FLAG_CANCEL_CURRENT with the API's hashCode replaces any pending alarm for the same API.
     */
    public void setAppConfAlarm(Context context, String api, long duration) {
        try {
            long curTime = SystemClock.elapsedRealtime();
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(APP_CONF_ACTION);
            alarmIntent.putExtra("api", api);
            PendingIntent pi = PendingIntent.getBroadcast(context, api.hashCode(), alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, curTime + duration, pi);
        } catch (Exception e) {
            Log.w("RequestController", "setAppConfAlarm failed, api=" + api, e);
        }
    }

    /**
     * Clearing mRequestAlarm also discards every stored callback. A later registerRequestDirectly
     * creates a fresh receiver with an empty table.
     */
    public void unregisterRequest(Context context) {
        try {
            if (null != mRequestAlarm) {
                context.unregisterReceiver(mRequestAlarm);
                mRequestAlarm = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    class RequestAlarm extends BroadcastReceiver {
        /**
         * Keyed by API name, so setting a callback for a name that already exists replaces the old
         * one.
         */
        HashMap<String, ConfigRequest.TimeOutCallback> mTimeCallbacks = new HashMap<>();

        public RequestAlarm() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String api = intent.getStringExtra("api");

            // Broadcasts with any other action, or for an API with no stored callback, are
            // ignored.
            if (APP_CONF_ACTION.equals(action)) {
                if (null != mTimeCallbacks.get(api)) {
                    mTimeCallbacks.get(api).onTimeOut();
                }
            }
        }

        public void setTimeOutCallback(String api, ConfigRequest.TimeOutCallback listener) {
            mTimeCallbacks.put(api, listener);
        }
    }
}
