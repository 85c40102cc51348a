package com.syvotia.module.videocreation.parse;

import android.text.TextUtils;

public class ParserFactory {


    /*添加的url*/
    private String mUrl;

    /**
     * Check whether the url belongs to the platform
     */
    private boolean isPlatform(String url, Platform platform) {
        // A null or empty url never matches any platform.
        if (!TextUtils.isEmpty(url)) {
            // Plain substring test: the domain may appear anywhere, including the path or query.
            return url.contains(platform.getDomain());
        }

        return false;
    }

    /**
     * 返回该网址对应平台的解析器，没有匹配的平台时返回null
     * @param url
     * @return
     */
    public Parser getParser(String url) {
        // Stored before matching, so getUrl returns it even when no parser is found.
        this.mUrl = url;
        // When several domains match, the order of ParsePlatformConfig.platforms decides which
        // parser wins.
        for (Platform platform : ParsePlatformConfig.platforms) {
            if (isPlatform(url, platform)) {
                return platform.getParser();
            }
        }

        return null;
    }

    public String getUrl() {
        return mUrl;
    }


    /**
     * 这里的校验是白名单的概念，没通过，仅仅只是没在当前平台列表里面
     * @param url 待校验的网址
     * @return false 该网址不属于当前支持解析的平台
     */
    public boolean isSupportPlatform(String url) {
        for (Platform platform : ParsePlatformConfig.platforms) {
            if (isPlatform(url, platform)) {
                return true;
            }
        }
        return false;
    }
}
