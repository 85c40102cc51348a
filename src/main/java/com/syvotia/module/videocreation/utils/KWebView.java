package com.syvotia.module.videocreation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that runs a share page's scripts and, once the page has loaded, hands the rendered HTML
 * to the HtmlCallback on the WebView's script-bridge thread (not the main thread).
 */
public class KWebView extends WebView {

    public interface HtmlCallback {
        void onHtml(String html);
    }

    private HtmlCallback mHtmlCallback;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public KWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new HtmlBridge(), "kWebViewBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:window.kWebViewBridge.onHtml(document.documentElement.outerHTML);");
            }
        });
    }

    public void setHtmlCallback(HtmlCallback htmlCallback) {
        mHtmlCallback = htmlCallback;
    }

    private class HtmlBridge {
        @JavascriptInterface
        public void onHtml(String html) {
            if (mHtmlCallback != null) {
                mHtmlCallback.onHtml(html);
            }
        }
    }
}
