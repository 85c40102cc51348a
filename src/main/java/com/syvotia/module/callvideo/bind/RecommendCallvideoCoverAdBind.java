/*
 * Puts a native ad into the R.id.iv_native frame of a list cell, building the ad view once per
 * callback and reusing it on later binds. The built view is stored on the callback with setTag.
 * The first bind inflates it through showNativeAd using the callshowbase_native_ad_layout binder.
 * Each later bind detaches the stored view from its previous parent and adds it again.
 */
package com.syvotia.module.callvideo.bind;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdCallBack;

public class RecommendCallvideoCoverAdBind {

    private static final String TAG = "RecommendCallvideoCoverAdBind";

    public static void bindData(Context context, BaseViewHolder baseViewHolder, NativeAdCallBack callBack) {

        SLog.d(TAG,"RecommendCallvideoCoverAdBind bindData");
        FrameLayout container = baseViewHolder.getView(R.id.iv_native);
        // The frame is emptied first so a rebound cell never shows an old child next to the ad
        // being attached.
        container.removeAllViews();
        View adView = (View) callBack.getTag();
        if (adView == null) {
            NativeViewBinder nativeViewBinder = new NativeViewBinder();
            nativeViewBinder.setLayoutId(R.layout.callshowbase_native_ad_layout)
                    .setMainImageView(R.id.image)
                    .setAdSourceView(R.id.ad_flag_source_layout);
            adView = callBack.showNativeAd(context, container, nativeViewBinder);
            // Storing the view on the callback is what sends the next bind of this ad into the
            // else branch instead of inflating again.
            callBack.setTag(adView);
            Log.e("linp", "RecommendCallvideoCoverAdBind bindData adView == null ");
        } else {
            Log.e("linp", "RecommendCallvideoCoverAdBind bindData adView != null " +
                    "callBack" + callBack);
            ViewGroup parent = (ViewGroup) adView.getParent();
            // A View may have only one parent, so addView would throw an IllegalStateException
            // while the view still sits in another frame; note this clears every child of that old
            // parent, not just the ad.
            if (parent != null) {
                parent.removeAllViews();
                Log.e("linp", "##RecommendCallvideoCoverAdBind bindData adView's parent remove all views!");
            }
            container.addView(adView);
        }
    }
}
