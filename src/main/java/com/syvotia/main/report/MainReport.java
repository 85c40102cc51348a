/*
 * String constants for analytics event names and parameter keys used by the main module. Most
 * event values share a "main_" prefix; MAIN_SHOW_ is a prefix to be completed by the caller.
 */
package com.syvotia.main.report;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants inlined
 * at each use.
 */
public interface MainReport {
    String MAIN_LAUNCH_COLD = "main_launch_cold";//MainActivity创建冷启动
    String MAIN_LAUNCH_HOT = "main_launch_hot";//MainActivity创建热启动(bringToFront)
    String MAIN_NAV_CLICK = "main_nav_click";//导航项点击
    /**
     * Ends in an underscore because it is concatenated with a module id rather than sent on its
     * own.
     */
    String MAIN_SHOW_ = "main_show_";//模块首次显示, 格式：main_show_{strModuleId}
    String MAIN_MA_TIME = "main_ma_time";//用户在MainActivity展示时间段上报 {time : xxx}
    String MAIN_SETTING_CLICK = "main_setting_click";//点击设置图标
    String MAIN_CLOSE_PERSONALIZED = "main_close_personalized";//在个性化设置页点击关闭
    /**
     * The constant name and its string value differ; code that searches logged events must use the
     * value.
     */
    String MAIN_TAB_INTER_AD_SHOW = "main_tabad_needshow";//tab插屏广告请求 result
    String MAIN_INTER_SHOW = "main_inter_show";//插屏广告展示
    String MAIN_LICENSE_SHOW = "main_license_show";//用户协议页面展示
    String MAIN_LICENSE_AGREE = "main_license_agree";//用户协议页面同意
    String MAIN_LICENSE_DISAGREE = "main_license_disagree";//用户协议页面不同意
    /**
     * Breaks the "main_" pattern; its value is the literal "putCh".
     */
    String MAIN_EVENT_APP_CH = "putCh";//应用渠道
    String MAIN_EXIT_DIALOG_SHOW = "main_exit_dlg_show";//退屏广告弹窗弹出
    String MAIN_EXIT_DIALOG_CLICK = "main_exit_dlg_clk";//退屏广告弹窗点击
    String MAIN_EXIT_DIALOG_NEXT = "main_exit_dlg_next";//退屏广告弹窗关闭
    String MAIN_FLASH_WITHDRAW_SHOW = "main_flash_withdraw_show";//提现广告弹窗弹出
    String MAIN_FLASH_WITHDRAW_CLICK = "main_flash_withdraw_click";//提现广告弹窗点击
    String MAIN_LOGIN_SUCCESS = "main_login_success";//登录成功
    String MAIN_LOGIN_FAIL = "main_login_fail";//登录失败
    String MAIN_LOGIN_ERROR = "main_login_error";//登录行为异常
    String MAIN_LOGOUT_CLICK = "main_logout_click";//退出登录

    String MAIN_MACTIVITY_CREATE = "main_mactivity_create";

    /**
     * Unlike the event names above, these two values are parameter keys.
     */
    String MAIN_LOGIN_FAIL_CODE = "errorcode";
    String MAIN_LOGIN_FAIL_REASON = "reason";

    String KEY_MODULE_ID = "moduleId";//参数 moduleId
    String KEY_MODULE_PATH = "path";//参数 modulePath
    String KEY_TIME = "time";//参数 time

    /**
     * Inside ADEVENT, KEY_ constants hold event names. VALUE_ constants mix parameter keys (posid,
     * result, reason) with parameter values (ok, fail, timeout).
     */
    interface ADEVENT {
        String KEY_AD_REQUEST = "main_ad_req";//广告请求，参数：posid
        String KEY_AD_REQUEST_RESULT = "main_ad_req_result";//广告请求结果，参数：posid, result, reason
        String KEY_AD_RENDER = "main_ad_render";//广告渲染，参数：posid, result, reason
        String KEY_AD_SHOW = "main_ad_show";//广告显示，参数：posid
        String KEY_AD_CLICK = "main_ad_click";//广告点击，参数：posid
        String KEY_AD_INVALID = "main_ad_invalid";//广告失效，参数：posid
        String KEY_AD_POSITION_SHOW = "main_ad_pos_show";//广告位停留时间，参数：posid, time

        String VALUE_AD_POSID = "posid";
        String VALUE_AD_RESULT = "result";
        String VALUE_AD_OK = "ok";
        String VALUE_AD_FAIL = "fail";
        String VALUE_AD_FAIL_REASON = "reason";
        String VALUE_AD_REASON_TIMEOUT = "timeout";
    }

}
