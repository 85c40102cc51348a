/*
 * String constants naming the store keys used by the base module. Each value is distinct, so no
 * two constants share an entry.
 */
package com.syvotia.base.storage;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants.
 */
public interface MmkvKey {

    String KEY_FIRST_FLAG = "base_first_start";
    String KEY_FIRST_LOGIN_FLAG = "base_first_login_start";
    String KEY_LOGIN_AFTER_FIRST_START = "base_login_after_first_start";
    String KEY_CONFIG_CHECKLOGIN = "base_config_checkLogin";
    String KEY_CONFIG_VISITOR = "base_config_visitor";
    String KEY_CONFIG_OAID = "base_config_oaid";
    String KEY_CONFIG_VERSION = "base_config_version";
    String KEY_CONFIG_CITY = "base_config_city";
    String KEY_CONFIG_TOKEN = "base_config_token";
    String KEY_CONFIG_NEWUSER = "base_config_newuser";
    String KEY_CONFIG_SAVE_TIME = "base_config_save_time";
    String KEY_ACCOUNT_ID = "base_account_id";
    String KEY_AD_SUGGEST_SWITCH = "base_ad_suggest_switch";
    String KEY_MODULE_IDS = "base_module_ids";
    String KEY_SHOW_USER_LICENSE = "base_show_license";
    /**
     * The only value without the "base_" prefix.
     */
    String KEY_MAIN_AD_CONFIG = "main_ad_config";
    String KEY_ACTIVATE_IS_REPORTED = "base_activate_is_reported";
    String KEY_ACTIVATE_LAST_REPORTED_TODAY = "base_activate_last_reported_today";
    String KEY_ACTIVATE_OAID = "base_activate_oaid";
    String KEY_LOGIN_LAST_REPORTED_TODAY = "base_login_last_reported_today";
}
