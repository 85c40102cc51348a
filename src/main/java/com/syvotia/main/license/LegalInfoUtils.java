/*
 * Resolves the web addresses of the legal documents. A device system property is preferred, with a
 * built-in default as fallback. Each getter passes a property key and its default to
 * getSystemProperty, which reads android.os.SystemProperties by reflection. Defaults come either
 * from ProductConfig feature entries, read once when the class loads, or from fixed strings. The
 * third-party SDK addresses skip the property lookup entirely. getSystemPropertiesState uses the
 * Chinese user-license entry to tell whether the device supplies its own values.
 */
package com.syvotia.main.license;

import android.text.TextUtils;

import com.syvotia.common.utils.BLog;
import com.syvotia.main.product.ProductConfig;

import java.lang.reflect.Method;

public class LegalInfoUtils {

    /**
     * Holds the result of the latest getSystemPropertiesState call, and each call overwrites it.
     */
    private static boolean isSystemPropertiesGet = false;

    //用户协议
    private static final String USER_LICENSE_CN = "ro.qiku.user_license_cn";
    private static final String USER_LICENSE_EN = "ro.qiku.user_license_en";
    //用户体验改进计划
    private static final String USER_EXPERIENCE_CN = "ro.qiku.user_experience_cn";
    private static final String USER_EXPERIENCE_EN = "ro.qiku.user_experience_en";
    //隐私政策
    private static final String PRIVACY_POLICY_CN = "ro.qiku.privacy_policy_cn";
    private static final String PRIVACY_POLICY_EN = "ro.qiku.privacy_policy_en";
    //第三方
    private static final String THIRD_PARTY_SDK_CN = "http://protocol.osvendor.example/weather/third-party-sdk.html";
    private static final String THIRD_PARTY_SDK_EN = "http://protocol.osvendor.example/weather/third-party-sdk-en.html";
    //用户猜你喜欢
    private static final String USER_GUSS_LIKE_CN = "ro.qiku.user_like_cn";
    private static final String USER_GUSS_LIKE_EN = "ro.qiku.user_like_en";

    //用户协议
    private static final String USER_LICENSE_CN_DEFAULT_URL = ProductConfig.getFeatureConfig("UserLicenseCn");
    private static final String USER_LICENSE_EN_DEFAULT_URL = ProductConfig.getFeatureConfig("UserLicenseEn");

    //用户猜你喜欢
    private static final String USER_GUSS_LIKE_CN_URL = ProductConfig.getFeatureConfig("AdPolicyCn");
    private static final String USER_GUSS_LILE_EN_URL = ProductConfig.getFeatureConfig("AdPolicyEn");

    //隐私政策
    private static final String PRIVACY_POLICY_CN_DEFAULT_URL = ProductConfig.getFeatureConfig("PrivacyPolicyCn");
    private static final String PRIVACY_POLICY_EN_DEFAULT_URL = ProductConfig.getFeatureConfig("PrivacyPolicyEn");

    //用户体验改进计划
    private static final String USER_EXPERIENCE_CN_DEFAULT_URL = "http://www.osvendor.example/osvendor/gaijinjihua.html";
    private static final String USER_EXPERIENCE_EN_DEFAULT_URL = "http://www.osvendor.example/osvendor/gaijinjihua_en.html";


    /**
     * 获取用户协议中文版
     *
     * @return
     */
    public static String getUserLicenseCnUrl() {
        return getSystemProperty(USER_LICENSE_CN, USER_LICENSE_CN_DEFAULT_URL);
    }

    /**
     * 获取用户协议英文版
     *
     * @return
     */
    public static String getUserLicenseEnUrl() {
        return getSystemProperty(USER_LICENSE_EN, USER_LICENSE_EN_DEFAULT_URL);
    }

    /**
     * 获取用户感兴趣的广告中文版
     *
     * @return
     */
    public static String getUserLikeCnUrl() {
        return getSystemProperty(USER_GUSS_LIKE_CN, USER_GUSS_LIKE_CN_URL);
    }

    /**
     * 获取用户感兴趣的广告英文版
     *
     * @return
     */
    public static String getUserLikeEnUrl() {
        return getSystemProperty(USER_GUSS_LIKE_EN, USER_GUSS_LILE_EN_URL);
    }

    /**
     * 获取用户体验改进计划中文版
     *
     * @return
     */
    public static String getUserExperienceCnUrl() {
        return getSystemProperty(USER_EXPERIENCE_CN, USER_EXPERIENCE_CN_DEFAULT_URL);
    }

    /**
     * 获取用户体验改进计划英文版
     *
     * @return
     */
    public static String getUserExperienceEnUrl() {
        return getSystemProperty(USER_EXPERIENCE_EN, USER_EXPERIENCE_EN_DEFAULT_URL);
    }


    /**
     * 获取隐私政策中文版
     *
     * @return
     */
    public static String getPrivacyPolicyCnUrl() {
        return getSystemProperty(PRIVACY_POLICY_CN, PRIVACY_POLICY_CN_DEFAULT_URL);
    }

    /**
     * 获取隐私政策英文版
     *
     * @return
     */
    public static String getPrivacyPolicyEnUrl() {
        return getSystemProperty(PRIVACY_POLICY_EN, PRIVACY_POLICY_EN_DEFAULT_URL);
    }


    /**
     * 获取第三方源中文版
     *
     * @return
     */
    public static String getThirdPartySdkCN() {
        // Returned as-is, so no system property can override the third-party addresses.
        return THIRD_PARTY_SDK_CN;
    }

    /**
     * 获取第三方源英文版
     *
     * @return
     */
    public static String getThirdPartySdkEN() {
        return THIRD_PARTY_SDK_EN;
    }

    /**
     * 获取本地是否设置过的状态信息  true 是设置过的   false  是没有设置过的
     *
     * @return
     */
    public static boolean getSystemPropertiesState() {
        // Example: if the property is unset or empty, getSystemProperty returns the default and
        // the method yields false. A non-empty value different from the default yields true. A
        // property set to exactly the default also yields false.
        String licenseCn = getSystemProperty(USER_LICENSE_CN, USER_LICENSE_CN_DEFAULT_URL);
        if (licenseCn.equals(USER_LICENSE_CN_DEFAULT_URL)) {
            isSystemPropertiesGet = false;
        } else {
            isSystemPropertiesGet = true;
        }
        return isSystemPropertiesGet;

    }

    /**
     * 通过反射机制获取手机属性，取不到时返回默认值
     *
     * @param propertyKey 属性key
     * @param defaultValue 默认返回值
     * @return
     */
    public static String getSystemProperty(String propertyKey, String defaultValue) {
        String value;
        try {
            // SystemProperties is a hidden platform class, so it is reached through Class.forName
            // and getMethod rather than a direct call.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", String.class);
            // get(String) is static, so the receiver passed to invoke is ignored, and the call
            // returns the property value as a string.
            value = (String) method.invoke(spClz, propertyKey);
            BLog.i("SystemProperty ", "value = " + value);
            // An unset property comes back as an empty string, which selects the default; for
            // example, an absent key gives "" and then defaultValue.
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

}
