// Stand-in for the ad SDK's draw feed video ad callbacks; the stand-in only ever calls onFailed.
package com.norrinix.loader.listener;

import java.util.List;

public interface DrawFeedExpressAdListener {

    void onDrawFeedExpressAdLoaded(List<DrawFeedExpressAdCallBack> ads);

    void onRenderSuccess(DrawFeedExpressAdCallBack ad);

    void onRenderFail(DrawFeedExpressAdCallBack ad, String message, int code);

    void onAdShow(DrawFeedExpressAdCallBack ad);

    void onAdClicked(DrawFeedExpressAdCallBack ad);

    void onFailed(String code, String message);
}
