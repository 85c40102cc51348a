package com.syvotia.module.videocreation.parse;

import android.text.TextUtils;

import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.videocreation.parse.callback.ConvertUrlCallback;
import com.syvotia.module.videocreation.parse.callback.ParseCallback;
import com.syvotia.module.videocreation.parse.error.ParseError;
import com.syvotia.module.videocreation.utils.UrlUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public final class VideoParseHelper {

    /**
     * The parser argument is not read. Steps run in order (page, video tag, src, convert,
     * redirect), and the first failure returns false.
     */
    public static boolean videoBaseParse(Parser parser, String url, ParseCallback callback, ConvertUrlCallback convertUrlCallback) {

        //网页解析
        Element document = Jsoup.parse(url);
        SLog.d("ParseVideo","document = " +document);
        if (document == null) {
            if (callback != null) {
                callback.error(ParseError.HTML_CONTENT_NULL);
            }
            return false;
        }
        //网页元素扫描
        Elements theVideo = document.select("video");
        SLog.d("ParseVideo","theVideo = " +theVideo);
        if (theVideo.isEmpty()) {
            if (callback != null) {
                callback.error(ParseError.VIDEO_TAG_NULL);
            }
            return false;
        }
        //获取视频地址
        String videoUrl = theVideo.attr("src");
        SLog.d("ParseVideo","videoUrl = " +videoUrl);
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        //拼接为真实路径
        String finalVideoUrl = convertUrlCallback != null ? convertUrlCallback.convertUrl(videoUrl) : videoUrl;
        //获取重定向地址
        finalVideoUrl = UrlUtil.getRedirectUrl(finalVideoUrl);
        SLog.d("ParseVideo","finalVideoUrl = " +finalVideoUrl);
        // An empty redirect result fails the parse even when src was valid.
        if (TextUtils.isEmpty(finalVideoUrl)) {
            if (callback != null) {
                callback.error(ParseError.REDIRECT_URL_NULL);
            }
            return false;
        }
        // callback may be null everywhere here; then only the return value carries the result.
        if (callback != null) {
            callback.success(finalVideoUrl);
        }


        /*执行到此即为解析成功*/
        return true;

    }
}
