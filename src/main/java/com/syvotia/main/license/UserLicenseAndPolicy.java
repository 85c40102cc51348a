/*
 * Maps a document index to a localized title and address and opens it in the in-app web view
 * route. The index selects from parallel arrays: TITLE_ID_CN/EN hold string ids, and
 * CHINESE_DEFAULT_PATH/DEFAULT_PATH hold addresses from LegalInfoUtils. isChineseLocale chooses
 * between the language versions. viewLicenseOrPolicy and viewLicenseOrPolicyUser both navigate to
 * "/main/WebView" with "webViewInfo" and "title" extras, and differ only in logging.
 */
package com.syvotia.main.license;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.common.utils.BLog;
import com.syvotia.main.R;

import java.util.Locale;

public class UserLicenseAndPolicy {
    private static final String TAG = "UserLicenseAndPolicy";

    /**
     * Valid indexes are 0 to 3, the length of the arrays below; a larger value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int TYPE_AGREEMENT = 0;
    public static int TYPE_PRIVACY_POLICY = 1;
    public static int TYPE_THIRD_SDK = 2;
    public static int TYPE_USER_LIKE_ADV = 3;
    public static int TYPE_BIG_IMAGE_YUNYING = 5;

    /**
     * These share positions with the TYPE_ values, so USER_AD_SETTING selects the entries at index
     * 2.
     */
    public static final int USER_LICENSE = 0; //用户协议
    public static final int USER_PRIVACY = 1; //隐私政策
    public static final int USER_AD_SETTING = 2; //启动时广告设置条款

    //中文版 语言
    private static final int[] TITLE_ID_CN = {
            R.string.main_user_license_agreement,  //0 用户协议标题
            R.string.main_user_license_privacy_policy_title, //1 隐私条款标题
            R.string.main_user_license_setting_persionalied_ad_content_priva,
            R.string.main_user_license_setting_persionalied_ad_content_priv
    };

    //英文版本 语言
    private static final int[] TITLE_ID_EN = {
            R.string.main_user_license_agreement,  //0 用户协议标题
            R.string.main_user_license_privacy_policy_title, //1 隐私条款标题
            R.string.main_user_license_setting_persionalied_ad_content_priva,
            R.string.main_user_license_setting_persionalied_ad_content_priv
    };


    //中文版URL
    private static final String[] CHINESE_DEFAULT_PATH = {
            LegalInfoUtils.getUserLicenseCnUrl(),
            LegalInfoUtils.getPrivacyPolicyCnUrl(),
            LegalInfoUtils.getThirdPartySdkCN(),
            LegalInfoUtils.getUserLikeCnUrl()
    };

    //英文版URL
    private static final String[] DEFAULT_PATH = {
            LegalInfoUtils.getUserLicenseEnUrl(),
            LegalInfoUtils.getPrivacyPolicyEnUrl(),
            LegalInfoUtils.getThirdPartySdkEN(),
            LegalInfoUtils.getUserLikeEnUrl()
    };


    /**
     * BLOCK 得到授权或者隐私政策地址
     *
     * @param type
     * @return
     */
    public static String getLicenceUrl(int type) {
        String path;
        // The addresses were captured when the class loaded, so later changes to the system
        // properties are not seen here.
        if (isChineseLocale()) {
            path = CHINESE_DEFAULT_PATH[type];
        } else {
            path = DEFAULT_PATH[type];
        }
        BLog.i(TAG, "getLicenceUrl path = " + path);
        return path;
    }

    /**
     * BLOCK 判断是否是中文
     *
     * @return
     */
    public static boolean isChineseLocale() {
        // Example: zh_CN and zh_CN_#Hans match the CN checks, and plain zh matches Locale.CHINESE.
        // zh_TW and en_US match neither, so they use the English entries.
        Locale mLocale = Locale.getDefault();
        String mString = mLocale.toString();
        boolean isChinese = false;
        if (mLocale.equals(Locale.CHINA) || mString.contains("zh_CN")
                || mString.contains("zh-CN") || mLocale.equals(Locale.CHINESE)) {
            isChinese = true;
        }
        return isChinese;
    }

    /**
     * BLOCK 跳转到授权或隐私政策链接
     *
     * @param context
     * @param type
     */
    public static void viewLicenseOrPolicy(Context context, int type) {
        String path;
        int titleId;

        if (isChineseLocale()) { //中文版
            path = CHINESE_DEFAULT_PATH[type];
            titleId = TITLE_ID_CN[type];
        } else { //中文以外国家或者地区
            path = DEFAULT_PATH[type];
            titleId = TITLE_ID_EN[type];
        }

        // The title is resolved before the empty-path check. Both title arrays hold the same ids,
        // so the translated text comes from the current resources.
        String title = context.getString(titleId);
        // An empty or null address stops here with a log entry and no navigation.
        if (TextUtils.isEmpty(path)) {
            BLog.e(TAG, "view License Or Policy path is null");
            return;
        }
        BLog.i(TAG, "viewLicenseOrPolicy path = " + path);

        ARouter.getInstance().build("/main/WebView").withString("webViewInfo", path).withString("title", title).navigation();
    }

    /**
     * Does the same lookup and navigation as viewLicenseOrPolicy without the path log;
     * UserLicenseManager's spans call it.
     */
    public static void viewLicenseOrPolicyUser(Context context, int type) {
        String path;
        int titleId;

        if (isChineseLocale()) { //中文版
            path = CHINESE_DEFAULT_PATH[type];
            titleId = TITLE_ID_CN[type];
        } else { //中文以外国家或者地区
            path = DEFAULT_PATH[type];
            titleId = TITLE_ID_EN[type];
        }

        String title = context.getString(titleId);
        if (TextUtils.isEmpty(path)) {
            BLog.e(TAG, "view License Or Policy path is null");
            return;
        }
        ARouter.getInstance().build("/main/WebView").withString("webViewInfo", path).withString("title", title).navigation();
    }


}
