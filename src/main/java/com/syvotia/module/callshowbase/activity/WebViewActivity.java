package com.syvotia.module.callshowbase.activity;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a web page in the app's web screen (route "/main/WebView").
 */
public class WebViewActivity {

    public static void start(Context context, String title, String url) {
        ARouter.getInstance().build("/main/WebView")
                .withString("webViewInfo", url)
                .withString("title", title)
                .navigation(context);
    }
}
