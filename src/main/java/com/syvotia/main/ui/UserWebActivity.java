/*
 * Shows a web page or inline HTML inside an activity registered with ARouter under /main/WebView.
 * onCreate styles the system bars and takes the content from the intent's data string or, failing
 * that, the "webViewInfo" extra; the heading comes from the "title" extra. initView then builds a
 * WeakWebView on the application context, adds it to the layout and hands the content to loadUrl.
 * The back key and the back button both call finish, and onDestroy detaches and tears down the web
 * view.
 */
package com.syvotia.main.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.base.activity.MvvmBaseActivity;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;
import com.syvotia.main.R;
import com.syvotia.main.views.WeakWebView;
import com.gyf.immersionbar.ImmersionBar;

@Route(path = "/main/WebView")
public class UserWebActivity extends MvvmBaseActivity implements View.OnClickListener {

    private static String TAG = "UserWebActivity";

    /**
     * The URL.
     */
    public final static String URL = "url";

    public static final String TITLE = "title";

    private WeakWebView mWebView;

    private ImageView mBack;

    private TextView mTitle;

    private LinearLayout mWebLayout;

    private String mTitleName;

    /**
     * Holds either an address or raw HTML; loadUrl decides which by its prefix.
     */
    private String mUrl;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_userweb;
    }

    @Override
    protected IMvvmBaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected void onRetryBtnClick() {

    }

    /**
     * The back key finishes the activity rather than stepping back through web history, and the
     * event is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .navigationBarColor(R.color.main_setting_background)
                .statusBarColor(R.color.main_color_bar)
                .navigationBarDarkIcon(true)
                .statusBarDarkFont(true)
                .init();
        if (getIntent() != null) {
            // The intent's data string wins; the "webViewInfo" extra is read only when the data
            // string is null or empty.
            mUrl = getIntent().getDataString();

            if (TextUtils.isEmpty(mUrl)) {
                mUrl = getIntent().getStringExtra("webViewInfo");
            }

            mTitleName = getIntent().getStringExtra("title");
        }
        initView();

    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mTitle.setText(mTitleName);

        mBack = findViewById(R.id.go_back);
        mBack.setOnClickListener(this);

        mWebLayout = findViewById(R.id.webview_layout);

        // Created in code with the application context instead of being inflated, so onDestroy
        // removes it from webview_layout itself.
        mWebView = new WeakWebView(getApplicationContext());
        // The callbacks are empty, but setting a listener still installs its WebViewClient and
        // WebChromeClient, which decide how link schemes are handled.
        mWebView.setWebViewListener(new WeakWebView.WebViewListener(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onReceivedTitle(String title) {

            }

            @Override
            public void onError(int errorCode, String description) {

            }

            @Override
            public void onFinish(boolean success) {

            }
        });

        mWebLayout.addView(mWebView);

        String url = mUrl;
        loadUrl(url);
    }

    private void loadUrl(String url) {
        if (url.startsWith("http") || url.startsWith("file://")) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.go_back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from its parent before it is stopped, stripped and destroyed,
        // and all of this runs before super.onDestroy.
        if (mWebView != null){
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setVisibility(View.GONE);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();

        }
        super.onDestroy();
    }
}
