package com.syvotia.activate;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.config.request.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the JSON bodies of the activation and retention reports.
 */
class RequestParameterHelper {

    /**
     * Keeps the device's OAID once it is known, so reports made before the OAID service answers
     * still carry the last one.
     */
    static void initOAID(Context context) {
        String oaid = DeviceBean.getInstance(context).getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            new TraceSetting(context).saveOaid(oaid);
        }
    }

    /** Activation report: app, channel, version and device identity. */
    static Map<String, Object> getParameters(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", AppSpec.getAppId());
        params.put("channel", AppSpec.getAppChannel());
        params.put("pkg", context.getPackageName());
        params.put("versionName", AppUtils.getAppVersionName());
        params.put("versionCode", AppUtils.getAppVersionCode());
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("oaid", new TraceSetting(context).oaid());
        params.put("time", System.currentTimeMillis());
        return params;
    }

    /** Retention report: the activation fields plus the day being reported. */
    static Map<String, Object> getParameters2(Context context) {
        Map<String, Object> params = getParameters(context);
        params.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return params;
    }
}
