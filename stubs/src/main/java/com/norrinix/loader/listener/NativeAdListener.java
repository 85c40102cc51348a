// Stand-in for the ad SDK's native ad callbacks; the stand-in only ever calls onFailed.
package com.norrinix.loader.listener;

import java.util.List;

public interface NativeAdListener {

    void onAdLoadedNative(List<NativeAdCallBack> ads);

    void onNativeAdClick(NativeAdCallBack ad);

    void onNativeAdDismiss(NativeAdCallBack ad);

    void onNativeAdShow(NativeAdCallBack ad);

    void onFailed(String code, String message);
}
