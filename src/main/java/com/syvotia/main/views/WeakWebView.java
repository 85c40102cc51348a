/*
 * Wraps the platform WebView with fixed settings and an abstract WebViewListener that turns raw
 * page callbacks into one onStart, onError and onFinish per page load. The listener owns a
 * WebViewClient and WebChromeClient that forward each platform callback to its public hooks inside
 * try/catch. Those hooks feed a synchronized State that records whether a load is open, which URL
 * it is for and whether it has failed. setWebViewListener installs the listener's two clients, and
 * every loadUrl, loadData, loadDataWithBaseURL and reload resets that State first, so the listener
 * should be set before the first load.
 */
package com.syvotia.main.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvotia.common.utils.BLog;

import java.lang.reflect.Method;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WeakWebView extends WebView {

    private static final String TAG = "WeakWebView";
    /**
     * Null until setWebViewListener is called; every load method checks it before resetting its
     * State.
     */
    private WebViewListener mWebViewListener;
    protected Context mContext;

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public WeakWebView(Context context) {
        super(context);
        init(context);
    }

    public WeakWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor turns on the vertical scrollbar; all three end in init, which applies
     * the settings.
     */
    public WeakWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVerticalScrollBarEnabled(true);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initWebViewSetting();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    protected void initWebViewSetting() {
        WebSettings webSettings = getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Scripts in pages loaded from file URLs may not read other file URLs or content from any
        // other origin.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMediaPlaybackRequiresUserGesture(false); //自动播放音频
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setSupportMultipleWindows(true);

        webSettings.setDomStorageEnabled(true);
        // The mixed content mode is set through reflection and any Throwable is ignored, leaving
        // the default mode if the call fails.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Method method = WebSettings.class.getDeclaredMethod("setMixedContentMode", int.class);
                method.setAccessible(true);
                method.invoke(webSettings, WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }catch (Throwable e) {

            }
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Clearing State before loading lets the new page open a session; otherwise a session
        // still open from the previous page would make the next onPageStarted return without
        // calling onStart.
        if(mWebViewListener != null) mWebViewListener.onReset();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if(mWebViewListener != null) mWebViewListener.onReset();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if(mWebViewListener != null) mWebViewListener.onReset();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if(mWebViewListener != null) mWebViewListener.onReset();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void reload() {
        if(mWebViewListener != null) mWebViewListener.onReset();
        super.reload();
    }


    /**
     * Subclasses implement the five abstract callbacks. The public hooks below receive forwarded
     * platform events and may be overridden, but an override that skips the superclass call also
     * skips the State bookkeeping behind onStart, onError and onFinish.
     */
    public static abstract class WebViewListener {
        public static int ERROR_BAD_RESPONSE = -1;
        public static int ERROR_BAD_NET = -2;
        public static int ERROR_RUNTIME = 0;

        private State mState;
        private Context mContext;
        /**
         * Set to this in the constructor; the inner clients reach the hooks through it, so
         * subclass overrides of those hooks receive the events.
         */
        private WebViewListener mClientDelegate;

        public WebViewListener(Context context) {
            mContext = context;
            mClientDelegate = this;
            mState = new State();
        }

        /**
         * @param state      错误类型，ERROR_BAD_NET 或 ERROR_BAD_RESPONSE
         * @param desc 出错页面的地址
         */
        public abstract void onError(int state, String desc);

        /**
         * 加载结束回调，如果 {@link #onError(int, String)} 被回调了, success 为 false,
         * 否则为 true
         *
         * @param success 加载是否成功
         */
        public abstract void onFinish(boolean success);

        /**
         * 加载中的进度
         * @param progress
         */
        public abstract void onProgress(int progress);

        /**
         * 加载开始回调
         */
        public abstract void onStart();

        /**
         * 获得当前加载页面的标题
         * @param title
         */
        public abstract void onReceivedTitle(String title);

        public void onPageFinished(WebView view, String url) {
            performFinish(url);

        }

        /**
         * Starts a session without override, so it is ignored while a session is already open, for
         * example when shouldOverrideUrlLoading already opened one for this URL.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            performStart(url, false);

        }

        public void onProgressChanged(WebView view, int newProgress) {
            onProgress(newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            onReceivedTitle(title);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            performError(errorCode, failingUrl);
        }

        @TargetApi(21)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Below API 23 the code passed on is 0, which performError classes as
            // ERROR_BAD_RESPONSE.
            performError(Build.VERSION.SDK_INT >= 23 ? error.getErrorCode() : 0,
                    request.getUrl().toString());
        }

        @TargetApi(21)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP statuses such as 404 never match the network codes, so they always arrive as
            // ERROR_BAD_RESPONSE; errors for a subresource whose URL differs from the page URL are
            // dropped by State.
            performError(errorResponse.getStatusCode(), request.getUrl().toString());
        }

        @TargetApi(21)
        public void shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            BLog.i(TAG, "shouldOverrideUrlLoading: url=" + request.getUrl().toString());
            // Navigation forces a new session even if one is open, replacing the page URL and
            // clearing any earlier error, so a redirect from a to b is then tracked under b.
            performStart(request.getUrl().toString(), true);
        }

        public void shouldOverrideUrlLoading(WebView view, String url) {
            BLog.i(TAG, "shouldOverrideUrlLoading: url= " + url);
            performStart(url, true);
        }

        /**
         * Returns false to let the WebView load http, https and file: URLs itself, and true for
         * everything else. An empty URL is swallowed, tel:, mailto: and geo:0,0?q= URLs are handed
         * to another app, and any other scheme is neither loaded nor launched.
         */
        private boolean overrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) return true;

            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }

            if (url.startsWith("file:")) {
                return false;
            }

            if (url.startsWith("tel:") || url.startsWith("mailto:")
                    || url.startsWith("geo:0,0?q=")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                // The view may carry a non-Activity context, such as the application context used
                // by UserWebActivity, and starting an activity from one needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        /**
         * Only errors for the current page URL are reported. Codes -8, -7, -6, -5 and -2 become
         * ERROR_BAD_NET and all others ERROR_BAD_RESPONSE, so -2 gives ERROR_BAD_NET and 500 gives
         * ERROR_BAD_RESPONSE.
         */
        private void performError(int errorCode, String url) {
            if (mState.onError(url)) {
                BLog.i(TAG, String.format("onError code=%d", errorCode));
                int stat = ERROR_BAD_RESPONSE;
                if (errorCode == -8 || errorCode == -7 || errorCode == -6
                        || errorCode == -5 || errorCode == -2) {
                    stat = ERROR_BAD_NET;
                }
                onError(stat, url);
            }
        }

        /**
         * Reports once per session: start a, error on a, finish a gives onFinish(false), while a
         * finish for a URL other than the open page does nothing and leaves the session open.
         */
        private void performFinish(String url) {
            if (mState.endSession(url)) {
                boolean result = mState.sessionError ? false : true;
                BLog.i(TAG, "onFinish success=" + result);
                onFinish(result);
            }
        }

        private void performStart(String url, boolean override) {
            // onStart fires only when State accepts the new session.
            if (mState.startSession(url, override)) {
                BLog.i(TAG, String.format("onStart url=%s", url));
                onStart();
            }
        }

        /**
         * Both clients are created once per listener, so every call returns the same instance that
         * setWebViewListener installs.
         */
        public WebViewClient getWebViewClient() {
            return mWebViewClient;
        }

        public WebChromeClient getWebChromeClient() {
            return mWebChromeClient;
        }

        public void onReset() {
            mState.reset();
        }

        /**
         * Exceptions from listener code are printed rather than thrown back into the WebView.
         */
        private WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    mClientDelegate.onProgressChanged(view, newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    mClientDelegate.onReceivedTitle(view, title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        private WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    mClientDelegate.onPageFinished(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    mClientDelegate.onPageStarted(view, url, favicon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Defers to the default behavior, and also falls back to null when that throws,
                // which lets the WebView load the request normally.
                try {
                    return super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }


            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                try {
                    mClientDelegate.onReceivedError(view, request, error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                try {
                    mClientDelegate.onReceivedHttpError(view, request, errorResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // The listener is told first, opening a session, before the scheme decides
                    // whether the WebView loads the URL; if anything throws, false lets the
                    // WebView load it.
                    mClientDelegate.shouldOverrideUrlLoading(view, request);
                    return overrideUrlLoading(view, request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    mClientDelegate.shouldOverrideUrlLoading(view, url);
                    return overrideUrlLoading(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                try {
                    mClientDelegate.onReceivedError(view, errorCode, description, failingUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Shared by callbacks through synchronized methods; pageUrl is null after construction and
         * after reset.
         */
        private static class State {
            private boolean inSession;
            private boolean sessionError;
            private String pageUrl;

            public State() {
                inSession = false;
                sessionError = false;
            }

            public synchronized boolean startSession(String uri) {
                return startSession(uri, false);
            }

            public synchronized boolean startSession(String uri, boolean override) {
                // An open session blocks a plain start but not an override start.
                if (inSession && !override) return false;

                inSession = true;
                sessionError = false;
                pageUrl = uri;

                return true;
            }

            public synchronized boolean endSession(String uri) {
                // TextUtils.equals treats two nulls as equal and a null against a string as
                // unequal, and a session must be open, so endSession returns false after reset
                // until a new start.
                boolean end = (inSession && TextUtils.equals(uri, pageUrl));
                if (end) inSession = false;
                BLog.i(TAG, "endSession. endSession:" + end + " inSession:" + inSession + " url:" + uri + " pageUrl:" + pageUrl);
                return end;
            }

            public synchronized boolean onError(String uri) {
                // Matching needs only the URL, not an open session, so an error for the current
                // page still reports after its finish.
                boolean match = TextUtils.equals(uri, pageUrl);
                if (match) sessionError = true;
                BLog.i(TAG, "onError. sessionError:" + sessionError + " url:" + uri + " pageUrl:" + pageUrl);
                return match;
            }

            public synchronized void reset() {
                inSession = false;
                sessionError = false;
                pageUrl = null;
            }
        }
    }

    /**
     * Passing null after a listener clears the old State and removes both clients; passing a
     * listener replaces any earlier one without resetting it and installs the new clients. Returns
     * this for chaining.
     */
    public WeakWebView setWebViewListener(WebViewListener listener) {
        if (mWebViewListener != null && listener == null) {
            mWebViewListener.onReset();
            setWebViewClient(null);
            setWebChromeClient(null);
            mWebViewListener = null;
        }
        mWebViewListener = listener;
        if (mWebViewListener != null) {
            setWebViewClient(mWebViewListener.getWebViewClient());
            setWebChromeClient(mWebViewListener.getWebChromeClient());
        }
        return this;
    }

}
