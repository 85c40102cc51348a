/*
 * Loads one native ad for an exit dialog, preloads its images and keeps the built ExitAdView until
 * show() puts it on an activity. loadAds starts a NativeAdLoader whose results reach
 * NativeAdLoadListener, which stores nativeAd and imageUrls on this loader and preloads them
 * through imageListener. ImageLoadListener then builds the view and stores it in adView. Both
 * listeners read and write this loader's package fields directly, and once destroyed is set their
 * callbacks return early.
 */
package com.ak.torch.core.loader.view.exit;

import android.app.Activity;
import android.content.Context;

import com.ak.base.image.ImageLoadCallback;
import com.ak.base.task.TaskExecutor;
import com.ak.torch.base.listener.TorchExitAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.loader.nati.NativeAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ExitAdLoader implements TorchExitAdLoader {
    private TorchAdSpace adSpace;
    /**
     * Holds the application context, so the loader keeps no Activity; show() receives the activity
     * separately.
     */
    Context context;
    TorchExitAdViewLoaderListener listener;
    TorchNativeAd nativeAd;

    ExitAdView adView;
    String title = "确定要退出吗？";
    String exitText = "确定退出";
    String cancelText = "继续观看";

    /**
     * The identity of this list marks the current request: ImageLoadListener ignores any success
     * whose list is not this exact instance.
     */
    ArrayList<String> imageUrls;
    boolean destroyed;

    public ExitAdLoader(Context context, TorchAdSpace adSpace, TorchExitAdViewLoaderListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.adSpace = adSpace;

        // Registers the ExitAdSizes entries that ExitAdView can lay out, the single- and
        // multi-image info types, and one ad per request.
        this.adSpace.addAdSize(ExitAdSizes.SIZE_1.width, ExitAdSizes.SIZE_1.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_2.width, ExitAdSizes.SIZE_2.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_3.width, ExitAdSizes.SIZE_3.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_3.width, ExitAdSizes.SIZE_3.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_4.width, ExitAdSizes.SIZE_4.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_5.width, ExitAdSizes.SIZE_5.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_6.width, ExitAdSizes.SIZE_6.height);
        this.adSpace.addAdSize(ExitAdSizes.SIZE_7.width, ExitAdSizes.SIZE_7.height);

        this.adSpace.addAdInfoType(TorchAdSpace.INFO_SINGLE_IMG);
        this.adSpace.addAdInfoType(TorchAdSpace.INFO_MULTI_IMG);

        this.adSpace.setAdNum(1);
    }

    @Override
    public final boolean show(Activity activity) {
        // Returns false when no view has been built yet or one is already on screen, so a second
        // call cannot add a second window.
        if (adView == null || adView.isShowing()) {
            return false;
        }
        return adView.show(new WeakReference<>(activity));
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final void setExitText(String text) {
        this.exitText = text;
    }

    @Override
    public final void setCancelText(String text) {
        this.cancelText = text;
    }

    @Override
    public final void loadAds() {
        if (destroyed) {
            TaskExecutor.execute(new AbortLoadRunnable(this));
            return;
        }
        // Clearing the list makes image callbacks from an earlier request fail the identity check
        // until NativeAdLoadListener stores the new list.
        imageUrls = null;
        NativeAdLoader loader = new NativeAdLoader(context, new NativeAdLoadListener(this), adSpace);
        loader.setAdCount(1).loadAds();
    }

    public final void clearAdView() {
        adView = null;
    }

    @Override
    public final void destroy() {
        // Set first so that listener callbacks still in flight return early.
        destroyed = true;
        if (adView != null) {
            adView.dismiss();
            adView.onRelease();
            adView = null;
        }
        if (imageUrls != null) {
            imageUrls.clear();
            imageUrls = null;
        }
        adSpace = null;
        listener = null;
        nativeAd = null;
    }

    /**
     * Field initializers run before the constructor body, so this exists before any call to
     * loadAds.
     */
    ImageLoadCallback imageListener = new ImageLoadListener(this);
}
