/*
 * Keeps per-option ad privacy consent flags in their own preference file. Separately, it pushes a
 * single consent value to the six data-access switches of the ad loader's controller. The stored
 * flags and the controller switches are never synced by this class.
 */
package com.syvotia.module.calluser.utils;

import android.content.Context;
import android.util.Log;

import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.norrinix.loader.ReaperCustomController;

public class CalluserAdController {

    private static final String TAG = "AdPrivacyInfoController";
    public static final String AD_PRIVACY_INFO_STATUS = "ad_privacy_info";

    /**
     * 广告隐私数据授权控制接口
     * 授权默认全部同意［默认开启］
     *
     * @param context
     * @param key 隐私授权选项(如：位置信息等)
     * @param value 是同意授权(true)， 或是拒绝授权(false)
     * */
    public static void setAdPIValue(Context context, String key, boolean value) {
        // Written with apply, so the write is asynchronous; getAdPIValue reads back from the same
        // file.
        PreferenceUtil.getSharedPreference(context, "calluser_advertisement_switch").edit().putBoolean(key, value).apply();
    }


    /**
     * 广告通用广告授权接口
     * 获取全部授权结果，默认全部同意［默认开启］
     *用于取值，可配合 setAdPIValue 取值逻辑使用
     *
     * @param context
     * @param key 隐私授权选项(如：位置信息等)
     * */
    public static boolean getAdPIValue(Context context, String key) {
        // A key that was never set defaults to true, so an option nobody has touched counts as
        // granted.
        return PreferenceUtil.getSharedPreference(context, "calluser_advertisement_switch").getBoolean(key, true);
    }

    /**
     * 广告通用广告授权接口
     * 统一设置全部授权
     *
     *
     * @param isChecked 是否选中［默认开启］
     * */
    public static void setAdPrivacyInfo(boolean isChecked) {

        // This method neither reads nor writes the stored flags; every switch below receives the
        // same isChecked value.
        Log.e(TAG, "setAdPrivacyInfo isChecked=" + isChecked);

        // 是否允许定位
        ReaperCustomController.setCanUseLocation(isChecked);
        // 是否允许访问设备信息
        ReaperCustomController.setCanUsePhoneState(isChecked);
        // 是否允许查看wifi状态
        ReaperCustomController.setCanUseWifiState(isChecked);
        // 是否允许读写外部存储
        ReaperCustomController.setCanUseWriteExternal(isChecked);
        // 是否允许读写 OAID
        ReaperCustomController.setCanUseOaid(isChecked);
        // 是否允许使用已安装应用列表
        ReaperCustomController.setCanUseAppList(isChecked);

    }

}
