// Stand-in for the ad SDK's banner-position ad callbacks; the stand-in only ever calls onFailed.
package com.norrinix.loader.listener;

import java.util.List;

public interface BannerPositionAdListener {

    void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> ads);

    void onRenderSuccess(BannerPositionAdCallBack ad);

    void onRenderFail(BannerPositionAdCallBack ad, String message, int code);

    void onAdShow(BannerPositionAdCallBack ad);

    void onAdClicked(BannerPositionAdCallBack ad);

    void onDislike(BannerPositionAdCallBack ad, String reason);

    void onFailed(String code, String message);
}
