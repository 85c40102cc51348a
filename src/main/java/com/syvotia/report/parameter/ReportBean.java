/*
 * Collects a fixed set of device, app and user fields into one string map that reports attach as
 * common parameters. The first getInstance call fills the map from DeviceBean, DeviceUtils,
 * AppSpec and a stored MMKV value, and later calls return that same instance. setCity and setIsNew
 * then overwrite single entries in the shared map.
 */
package com.syvotia.report.parameter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.DeviceUtils;
import com.syvotia.config.request.DeviceBean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Common parameters attached to every report.
 */
public class ReportBean implements Serializable {
    /**
     * Built lazily by the first getInstance call, so only that call's context is ever used; later
     * contexts are ignored.
     */
    private static ReportBean mInstance;
    private final HashMap<String, String> mHashMap;

    private ReportBean(Context context) {
        mHashMap = new HashMap<>(32);
        DeviceBean bean = DeviceBean.getInstance(context);
        putMap("m_mac", bean.getMac());
        putMap("m_m1", bean.getM1());
        putMap("m_oaid", bean.getOaid());
        putMap("m_brand", bean.getBrand());
        putMap("m_solution", bean.getSolution());
        putMap("m_model", bean.getModel());
        // Width and height are joined with a star, so for example 1080 and 2340 give "1080*2340".
        putMap("m_screen", DeviceUtils.getScreenWidth(context) + "*"
                + DeviceUtils.getScreenHeight(context));
        putMap("m_channel", DeviceUtils.getSpecChannel());
        putMap("m_putCh", bean.getPutCh());
        putMap("m_lang", DeviceUtils.getLocalLanguage());
        putMap("m_mcc", bean.getMcc());
        putMap("m_pkg", bean.getAppPkg());

        putMap("m_vcode", String.valueOf(bean.getAppVer()));
        putMap("m_vname", DeviceUtils.getVersionName(context));
        putMap("m_appid", String.valueOf(AppSpec.getAppId()));
        putMap("m_city", bean.getCity());
        putMap("m_osid", String.valueOf(Build.VERSION.SDK_INT));
        // Reads the stored new-user flag; -1 is the default when the key has never been written,
        // and setIsNew can replace it later.
        putMap("m_newuser", String.valueOf(MmkvHelper.getInstance().getMmkv().
                decodeInt("base_config_newuser", -1)));
    }

    public static ReportBean getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ReportBean.class) {
                if (mInstance == null) {
                    mInstance = new ReportBean(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Null or empty values are stored as "unKnow", so every key written through here ends up with
     * a non-empty value.
     */
    private void putMap(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            value = "unKnow";
        }
        mHashMap.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so later setCity or setIsNew calls show up in a map
     * a caller already holds.
     */
    public HashMap<String, String> getCommonParameter() {
        return mHashMap;
    }

    public void setCity(String city) {
        putMap("m_city", city);
    }

    public void setIsNew(int isNew) {
        putMap("m_newuser", String.valueOf(isNew));
    }

    @Override
    public String toString() {
        return "ReportBean{" +
                "mHashMap=" + mHashMap +
                '}';
    }
}
