package com.syvotia.module.videocreation.parse.callback;

/**
 * 路径解析换算函数回调
 */
public interface ConvertUrlCallback {

    /**
     * Receives the raw src attribute; the result is then passed to the redirect lookup.
     */
    String convertUrl(String videoUrl);
}
