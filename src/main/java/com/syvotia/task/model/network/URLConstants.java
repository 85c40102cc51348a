/*
 * Picks the base address once at class load from CommonUtils.requestTestServer and builds the
 * login and logout endpoints on it; as static finals, the choice cannot change while the process
 * runs.
 */
package com.syvotia.task.model.network;

import com.syvotia.common.utils.CommonUtils;

public class URLConstants {

    public static final boolean IS_TEST = CommonUtils.requestTestServer();
    public static final String BASE_URL = IS_TEST ? "https://test-service.example" : "https://service.example";

    /**
     * 登录协议
     */
    public static final String URL_API_LOGIN = BASE_URL + "/msapi/v1/login";

    /**
     * 注销登录协议
     */
    public static final String URL_API_LOGOUT = BASE_URL + "/msapi/v1/logout";
}
