package com.syvotia.config.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.common.utils.AppSpec;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device and install facts sent with reports, read once from the first context given.
 */
public class DeviceBean {

    private static volatile DeviceBean sInstance;

    private final Context context;

    private DeviceBean(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DeviceBean getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceBean.class) {
                if (sInstance == null) {
                    sInstance = new DeviceBean(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The Wi-Fi interface's hardware address, e.g. "02:00:00:00:00:00"; "" when there is none.
     */
    public String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * The device id: MD5 of ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    public String getM1() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getOaid() {
        return MmkvHelper.getInstance().getMmkv().decodeString("base_config_oaid", "");
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /**
     * Screen resolution, e.g. "1080*2340".
     */
    public String getSolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * The channel the app was put out through.
     */
    public String getPutCh() {
        return AppSpec.getAppChannel();
    }

    /**
     * Mobile country code of the SIM's operator, e.g. "460"; "" without a SIM.
     */
    public String getMcc() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    public String getAppPkg() {
        return context.getPackageName();
    }

    /**
     * The city stored under base_config_city; "" when none is.
     */
    public String getCity() {
        return MmkvHelper.getInstance().getMmkv().decodeString("base_config_city", "");
    }

    public int getAppVer() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
