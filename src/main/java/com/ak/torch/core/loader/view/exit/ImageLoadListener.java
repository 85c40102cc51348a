/*
 * Receives the image preload result for the current ad and turns it into an ExitAdView stored on
 * the loader. Load failures and create failures are reported through posted runnables. A success
 * whose list is not the loader's current imageUrls is dropped as stale.
 */
package com.ak.torch.core.loader.view.exit;

import com.ak.base.image.ImageLoadCallback;
import com.ak.base.task.TaskExecutor;

import java.util.ArrayList;

final class ImageLoadListener implements ImageLoadCallback {
    final ExitAdLoader loader;

    ImageLoadListener(ExitAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onLoadFailed() {
        if (loader.destroyed) {
            return;
        }
        TaskExecutor.execute(new ImageLoadFailedRunnable(this));
    }

    @Override
    public final void onLoadSuccess(ArrayList<String> imageUrls) {
        if (loader.destroyed) {
            return;
        }
        // This is a reference comparison: loadAds sets imageUrls to null and NativeAdLoadListener
        // stores a fresh list, so only the latest request passes.
        if (loader.imageUrls == null || loader.imageUrls != imageUrls) {
            return;
        }
        ExitAdView adView = ExitAdView.create(loader.context, loader.nativeAd, loader.title, loader.exitText,
                loader.cancelText, loader, loader.listener);
        if (adView == null) {
            TaskExecutor.execute(new CreateFailedRunnable(this));
            return;
        }
        if (loader.adView == null) {
            TaskExecutor.execute(new SetAdViewRunnable(this));
        }
        else {
            // A view already on screen is left alone, while an idle one is released before it is
            // replaced.
            if (!loader.adView.isShowing()) {
                loader.adView.onRelease();
            }
            TaskExecutor.execute(new ReplaceAdViewRunnable(this));
        }
        loader.adView = adView;
    }
}
