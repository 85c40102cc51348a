/*
 * Holds the addresses of the user agreement and privacy policy pages, each in a default form and
 * an English form with the _EN suffix.
 */
package com.syvotia.module.callshowbase;

public class BaseConstants {
    public static final String USER_LICENSE_URL = "http://protocol.vendor.example/callshow/user-agreement.html";
    public static final String USER_LICENSE_URL_EN = "http://protocol.vendor.example/callshow/user-agreement-en.html";
    public static final String PRIVACY_URL = "http://protocol.vendor.example/callshow/privacy-policy.html";
    public static final String PRIVACY_URL_EN = "http://protocol.vendor.example/callshow/privacy-policy-en.html";
}
