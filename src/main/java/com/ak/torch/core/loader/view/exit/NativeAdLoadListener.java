/*
 * Handles the native ad request started by loadAds. On success it stores the first ad and its
 * image URLs on the loader and preloads them through loader.imageListener, which goes on to build
 * the view. Failures and ads without images end in posted runnables.
 */
package com.ak.torch.core.loader.view.exit;

import com.ak.base.image.ImageLoader;
import com.ak.base.task.TaskExecutor;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.view.AdViewBase;

import java.util.List;

final class NativeAdLoadListener implements TorchAdLoaderListener {
    final ExitAdLoader loader;

    NativeAdLoadListener(ExitAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onAdLoadFailed(int code, String errMsg) {
        if (loader.destroyed) {
            return;
        }
        TaskExecutor.execute(new LoadFailedRunnable(this, code, errMsg));
    }

    @Override
    public final void onAdLoadSuccess(Object creator) {
        //noinspection unchecked
        List<TorchNativeAd> objects = (List<TorchNativeAd>) creator;
        if (loader.destroyed) {
            return;
        }
        // The request asks for a single ad, so only the first entry is used.
        loader.nativeAd = objects.get(0);
        loader.imageUrls = AdViewBase.extractImageUrls(loader.nativeAd);
        final int count = loader.imageUrls.size();
        // With zero URLs the image callback would never be reached, so NoImagesRunnable is posted
        // instead.
        if (count > 0) {
            ImageLoader.preload(loader.imageUrls, loader.imageListener);
        }
        else {
            TaskExecutor.execute(new NoImagesRunnable(this));
        }
    }
}
