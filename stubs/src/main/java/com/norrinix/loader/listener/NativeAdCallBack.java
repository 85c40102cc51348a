// Stand-in for the ad SDK's handle of a loaded native ad.
package com.norrinix.loader.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.loader.NativeViewBinder;

public interface NativeAdCallBack {

    View showNativeAd(Context context, ViewGroup container, NativeViewBinder binder);

    Object getTag();

    void setTag(Object tag);
}
