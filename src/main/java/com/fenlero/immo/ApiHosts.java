package com.fenlero.immo;

/**
 * Built-in config server URLs, tried in order. The system property {@link #URL_PROPERTY}, when
 * set, replaces both lists with that one URL.
 */
public class ApiHosts {

    public static final String URL_PROPERTY = "callshow.configcenter.url";

    public static String[] DOMESTIC_URLS = urls("https://api.os.vendor.example");
    public static String[] ABROAD_URLS = urls("https://api-en.os.vendor.example");

    private static String[] urls(String builtIn) {
        return new String[]{System.getProperty(URL_PROPERTY, builtIn)};
    }
}
