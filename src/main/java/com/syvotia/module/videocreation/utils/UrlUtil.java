package com.syvotia.module.videocreation.utils;

import android.text.TextUtils;

import com.syvotia.module.callshowbase.SLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Finds the link in a shared text and where a link finally leads.
 */
public class UrlUtil {
    private static final String TAG = "UrlUtil";
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.]+(:\\d+)?(/[\\w\\-./?%&=#+~:@!$,;]*)?");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The first http(s) link in the text, or "" when there is none.
     */
    public static String getUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Follows the link's redirects and returns the address it ends at, or "" when it can't be
     * reached. Blocks: call it off the main thread.
     */
    public static String getRedirectUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Request request = new Request.Builder().url(url).head().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.request().url().toString();
        } catch (Exception e) {
            SLog.e(TAG, "getRedirectUrl fail, url = " + url + ", e = " + e);
            return "";
        }
    }
}
