/*
 * Binder callback handed to the web view activity that relays its events back to the ad. Enabling
 * sets the ad's clickable state and reports status 5 to the manager. A failed download reopens the
 * apk url through the manager, and a finished download closes the view that UrlHandler opened.
 */
package com.norrinix.cache;

import com.norrinix.aidl.WebViewDownloadListener;
import com.norrinix.loader.ReaperViewManager;

class WebViewListener extends WebViewDownloadListener.WebViewDownloadListenerStub {

    final UrlHandler urlHandler;
    final String url;

    WebViewListener(UrlHandler urlHandler, String url) {
        this.urlHandler = urlHandler;
        this.url = url;
    }

    @Override
    public void setEnabled(boolean enabled) {
        urlHandler.adData.setClickable(enabled);
        urlHandler.manager.notifyAdStatus(5, urlHandler.adData);
    }

    @Override
    public void onDownloadFail(String apkUrl) {
        urlHandler.manager.openUrl(apkUrl, urlHandler.adData);
    }

    @Override
    public void onDownloadDone() {
        ReaperViewManager.getInstance().closeView();
    }

    @Override
    public String getUrl() {
        return url;
    }
}
