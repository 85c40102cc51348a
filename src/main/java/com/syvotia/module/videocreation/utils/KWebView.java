package com.syvotia.module.videocreation.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.syvotia.module.callshowbase.SLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a share page for the parser: fetches the page a link leads to (following its redirects)
 * and hands the page's HTML to the HtmlCallback on the HTTP client's thread (not the main thread).
 * A page that can't be fetched, or that the server answers with an error, hands on nothing, so
 * the caller's timeout reports it.
 */
public class KWebView extends View {
    private static final String TAG = "KWebView";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface HtmlCallback {
        void onHtml(String html);
    }

    private HtmlCallback mHtmlCallback;

    public KWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlCallback(HtmlCallback htmlCallback) {
        mHtmlCallback = htmlCallback;
    }

    public void loadUrl(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            SLog.e(TAG, "loadUrl, not a web address: " + url);
            return;
        }
        CLIENT.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                SLog.e(TAG, "loadUrl fail, url = " + url + ", e = " + e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (mHtmlCallback != null && body != null && response.isSuccessful()) {
                        mHtmlCallback.onHtml(body.string());
                    }
                }
            }
        });
    }
}
