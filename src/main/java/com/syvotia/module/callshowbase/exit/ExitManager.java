/*
 * Shows an exit confirmation over an activity, with a banner from the ad loader SDK inside it, and
 * finishes the activity when the user confirms. Two flows share one singleton and one current
 * dialog. In the first, requestReaperAd preloads and caches a rendered banner, and showExitDialog
 * later drops it into its dialog. In the second, showExitDialogWithReaperAd shows the dialog at
 * once and loads a fresh banner into it once rendering succeeds. The mHasRequested and mSkipAd
 * flags gate new loads between calls, and the dismiss listener detaches the ad view so the cached
 * view can go into the next dialog.
 */
package com.syvotia.module.callshowbase.exit;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.syvotia.module.callshowbase.reaper.ReaperConst;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;

import java.util.List;

/**
 * 应用退出管理器
 */
public class ExitManager {

    private static final boolean SHOW_EXIT_DIALOG = true;
    private static final String TAG = "ExitManager";

    /**
     * Eagerly created singleton, so the cached ad and the flags persist across activities. The
     * dialog is kept only while it is showing.
     */
    private static ExitManager mInstance = new ExitManager();
    /**
     * The dialog currently shown by either flow, or null. The dismiss listener clears it only
     * while it still refers to the dialog that was dismissed.
     */
    private ExitDialog mDialog;

    /**
     * The banner rendered by requestReaperAd. showExitDialog reuses it across shows until the user
     * exits or dislikes it.
     */
    private BannerPositionAdCallBack mBannerPositionAdCallBack;
    /**
     * Set when a preload starts. It is cleared on a failed load, a failed render, or exit, and
     * requestReaperAd starts nothing while it is set. A dislike drops the cache but leaves this
     * set, so no reload happens until exit.
     */
    private boolean mHasRequested = false;
    /**
     * Set when the user dislikes the banner in the second flow. Every later
     * showExitDialogWithReaperAd then shows the dialog without requesting an ad until exit resets
     * it.
     */
    private boolean mSkipAd = false;

    private ExitManager() {
    }

    public static ExitManager get() {
        return mInstance;
    }

    /**
     * 展示退出对话框
     */
    public boolean showExitDialog(final Activity activity) {
        Log.d(TAG, "showExitDialog");
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        View adView = null;
        if (mBannerPositionAdCallBack != null) {
            // The dislike context is rebound to the current activity on each show, since the
            // cached banner lives in the singleton beyond any one activity.
            mBannerPositionAdCallBack.setDislikeContext(activity);
            adView = mBannerPositionAdCallBack.getExpressAdView();
        }

        // Detach the ad from any earlier dialog before the new one adds the same view, because a
        // view that already has a parent cannot be added to another.
        if (mDialog != null) {
            mDialog.setAdView(null);
            mDialog = null;
        }
        mDialog = new ExitDialog(activity, new ExitDialog.OnClickListener() {
            @Override
            public void onExitClicked() {
                Log.d(TAG, "onExitClicked");
                // Reset the preload state so the next requestReaperAd loads a fresh banner.
                mHasRequested = false;
                mBannerPositionAdCallBack = null;

                mDialog.cancel();
                mDialog = null;
                activity.finish();
            }

            @Override
            public void onContinueClicked() {
                Log.d(TAG, "onContinueClicked");
                // Dismiss only. The cached banner is kept, and the dismiss listener detaches its
                // view for reuse.
                mDialog.dismiss();
            }
        });

        clearOnDismiss(mDialog);
        mDialog.setAdView(adView);
        mDialog.show();
        return true;
    }

    /**
     * On any dismissal, including a back-key cancel, this removes the ad view and clears mDialog.
     * The identity check means that dismissing a dialog that was already replaced leaves the newer
     * dialog untouched.
     */
    private void clearOnDismiss(ExitDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mDialog == d) {
                    mDialog.setAdView(null);
                    mDialog = null;
                }
            }
        });
    }

    /**
     * 预先请求退出对话框的横幅广告
     */
    public void requestReaperAd() {
        Log.d(TAG, "requestReaperAd");
        if (!ReaperAdSDK.isInited()) {
            Log.d(TAG, "ReaperAdSDK has not inited!!!");
            return;
        }
        // Allow at most one banner at a time: skip while a request is pending or while a rendered
        // banner is cached.
        if (mHasRequested || mBannerPositionAdCallBack != null) {
            return;
        }
        mHasRequested = true;

        String adPositionId = ReaperConst.AD_POSITION_ID_EXIT_DIALOG;
        if (adPositionId == null) {
            return;
        }
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);

        ReaperBannerPositionAdSpace adSlot = new ReaperBannerPositionAdSpace(adPositionId, ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH400);
        adSlot.setWidth(320);
        Log.d(TAG, "requestReaperAd loadBannerPositionAd adPositionId=" + adPositionId);
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSlot, new BannerPositionAdListener() {
            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "onFailed s = " + s + " s1 = " + s1);
                // Clear the flag so that a later call can retry.
                mHasRequested = false;
            }

            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> adCallBacks) {
                Log.d(TAG, "onBannerPositionAdLoaded list.size() = " + adCallBacks.size());
                if (!adCallBacks.isEmpty()) {
                    // Only the first returned ad is rendered and the rest are ignored. The banner
                    // is cached only once onRenderSuccess fires.
                    adCallBacks.get(0).render();
                }
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String s) {
                Log.d(TAG, "onDislike s = " + s);
                // Destroy the disliked banner and take it out of any open dialog. mHasRequested
                // stays set.
                bannerPositionAdCallBack.destroy();
                if (mDialog != null) {
                    mDialog.setAdView(null);
                }
                mBannerPositionAdCallBack = null;
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onRenderSuccess");
                // Cache the rendered banner. It goes into a dialog only at the next
                // showExitDialog.
                mBannerPositionAdCallBack = bannerPositionAdCallBack;
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack, String s, int i) {
                Log.d(TAG, "onRenderFail s = " + s + " i = " + i);
                bannerPositionAdCallBack.destroy();
                // Allow a retry after a failed render.
                mHasRequested = false;
            }
        });

    }

    /**
     * 显示退出对话框，并加载横幅广告填入对话框
     */
    public boolean showExitDialogWithReaperAd(final Activity activity) {
        Log.d(TAG, "showExitDialogWithReaperAd");
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (mDialog != null) {
            mDialog.setAdView(null);
            mDialog = null;
        }
        mDialog = new ExitDialog(activity, new ExitDialog.OnClickListener() {
            @Override
            public void onExitClicked() {
                Log.d(TAG, "onExitClicked");
                // Exit clears the dislike flag, so the next show in this flow requests an ad
                // again.
                mSkipAd = false;

                mDialog.cancel();
                mDialog = null;
                activity.finish();
            }

            @Override
            public void onContinueClicked() {
                Log.d(TAG, "onContinueClicked");
                mDialog.dismiss();
            }
        });
        // Neither the back key nor a tap outside can close this dialog, so the user must pick a
        // button.
        mDialog.setCancelable(false);
        clearOnDismiss(mDialog);
        // The dialog is shown before any ad check. It therefore appears, and the method returns
        // true, even when the SDK is not initialised, the ad is skipped or the load fails.
        mDialog.show();

        if (!ReaperAdSDK.isInited()) {
            Log.d(TAG, "ReaperAdSDK has not inited!!!");
            return true;
        }

        if (mSkipAd) {
            Log.d(TAG, "User has clicked 'X', skip ad!!!");
            return true;
        }

        String adPositionId = ReaperConst.AD_POSITION_ID_EXIT_DIALOG;
        if (adPositionId == null) {
            return true;
        }
        ReaperAdSDK.getLoadManager().reportPV(adPositionId);

        ReaperBannerPositionAdSpace adSlot = new ReaperBannerPositionAdSpace(adPositionId, ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH400);
        adSlot.setWidth(320);
        Log.d(TAG, "loadBannerPositionAd adPositionId=" + adPositionId);
        // A fresh load on every call; this flow neither reads nor fills the banner cached by
        // requestReaperAd.
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSlot, new BannerPositionAdListener() {
            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "onFailed s = " + s + " s1 = " + s1);
            }

            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> adCallBacks) {
                Log.d(TAG, "onBannerPositionAdLoaded list.size() = " + adCallBacks.size());
                if (!adCallBacks.isEmpty()) {
                    adCallBacks.get(0).render();
                }
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdShow");
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String s) {
                Log.d(TAG, "onDislike s = " + s);
                bannerPositionAdCallBack.destroy();
                if (mDialog != null) {
                    mDialog.setAdView(null);
                }
                mSkipAd = true;
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onRenderSuccess");
                View adView = bannerPositionAdCallBack.getExpressAdView();
                // The dialog may have closed before rendering finished, in which case the view is
                // not used.
                if (mDialog != null && adView != null) {
                    mDialog.setAdView(adView);
                }
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack, String s, int i) {
                Log.d(TAG, "onRenderFail s = " + s + " i = " + i);
                // A failed render leaves the dialog without an ad, and this flow makes no retry.
                bannerPositionAdCallBack.destroy();
            }
        });

        return true;
    }
}
