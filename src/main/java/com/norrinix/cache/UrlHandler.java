/*
 * Handles the url received for an ad. http and https urls open in ReaperWebViewActivity, which
 * gets a WebViewListener through a binder in its extras. Any other url, or a failure to start the
 * activity, goes to BrowserUtils.openUrl. clear() removes the ad's activity and view only for ads
 * named "jx".
 */
package com.norrinix.cache;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenlero.immo.BinderUtils;
import com.fenlero.immo.BrowserUtils;
import com.fenlero.immo.Logger;
import com.norrinix.activities.ReaperWebViewActivity;
import com.norrinix.ad.AdDataCache;
import com.norrinix.loader.ReaperViewManager;
import com.norrinix.wrapper.AdListener;

/**
 * Opens the web url of an ad: http(s) urls in the reaper web view, others by the system.
 */
class UrlHandler implements AdListener {
    final AdCacheManager manager;
    final AdDataCache adData;

    UrlHandler(AdCacheManager manager, AdDataCache adData) {
        this.manager = manager;
        this.adData = adData;
    }

    @Override
    public void onRequestFailed(String reason) {
        Logger.error("AdCacheManager", "fail when request web url, reason: " + reason);
    }

    @Override
    public void onUrlReceived(final String url) {
        // Null or empty urls are ignored, with no fallback.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The scheme check is case-sensitive, so a url starting with "HTTP:" takes the
        // BrowserUtils path.
        if (!url.startsWith("https:") && !url.startsWith("http:")) {
            BrowserUtils.openUrl(manager.context, url);
        } else {
            try {
                Intent intent = new Intent(manager.context, ReaperWebViewActivity.class);

                Bundle bundle = new Bundle();
                BinderUtils.putBinder(bundle, "binder_listener",
                        new WebViewListener(this, url));
                intent.putExtras(bundle);
                // NEW_TASK lets the activity start from a non-activity context; CLEAR_TASK also
                // clears any existing task for it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                manager.context.startActivity(intent);

                // Runs only after startActivity has returned; WebViewListener.onDownloadDone later
                // calls closeView.
                ReaperViewManager.getInstance().openView();
            } catch (Exception e) {
                BrowserUtils.openUrl(manager.context, url);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clear() {
        if ("jx".equals(adData.getAdName())) {
            adData.removeActivity();
            adData.removeView();
        }
    }
}
