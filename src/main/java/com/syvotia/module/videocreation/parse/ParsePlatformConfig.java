package com.syvotia.module.videocreation.parse;

/**
 *某某平台解析的开关
 */
class ParsePlatformConfig {


    /**
     * 此处可以增减要解析的平台 Platform 中对应的平台,供上层检索该平台是否支持调用ParserFactory.getParser()方法
     */
    public static final Platform[] platforms = new Platform[]{
            Platform.DOUYIN,
            Platform.KUAISHOU
    };



}
