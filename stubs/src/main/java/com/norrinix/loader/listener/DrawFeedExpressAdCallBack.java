// Stand-in for the ad SDK's handle of a loaded draw (full-screen feed video) ad.
package com.norrinix.loader.listener;

import com.norrinix.loader.AdInfoBase;

public interface DrawFeedExpressAdCallBack extends FeedExpressAdCallBack {

    AdInfoBase getAdInfo();

    void render();
}
