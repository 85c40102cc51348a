/*
 * Holds the event names and the parameter keys that the login screen passes to the reporting call;
 * reason, errorcode and putCh are map keys, not event names.
 */
package com.syvotia.task.report;

public interface AccountReport {
    String MAIN_FLASH_WITHDRAW_SHOW = "ccount_flash_withdraw_show";
    String MAIN_FLASH_WITHDRAW_CLICK = "ccount_flash_withdraw_click";
    String MAIN_LOGIN_FAIL = "ccount_login_fail";
    String MAIN_LOGIN_ERROR = "ccount_login_error";
    String MAIN_LOGIN_FAIL_REASON = "reason";
    String MAIN_LOGIN_FAIL_CODE = "errorcode";
    String MAIN_LOGIN_SUCCESS = "ccount_login_success";
    String MAIN_EVENT_APP_CH = "putCh";
}
