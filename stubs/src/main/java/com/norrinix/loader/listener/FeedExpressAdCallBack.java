// Stand-in for the ad SDK's handle of a loaded express feed ad: its rendered view.
package com.norrinix.loader.listener;

import android.view.View;

public interface FeedExpressAdCallBack {

    View getExpressAdView();
}
