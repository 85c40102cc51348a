// Stand-in for the ad SDK's interstitial (interaction) ad callbacks; the stand-in only ever calls
// onFailed.
package com.norrinix.loader.listener;

import java.util.List;

public interface InteractionExpressAdListener {

    void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> ads);

    void onRenderSuccess(InteractionExpressAdCallBack ad);

    void onRenderFail(InteractionExpressAdCallBack ad, String message, int code);

    void onAdClicked(InteractionExpressAdCallBack ad);

    void onAdShow(InteractionExpressAdCallBack ad);

    void onAdClosed(InteractionExpressAdCallBack ad);

    void onFailed(String code, String message);
}
