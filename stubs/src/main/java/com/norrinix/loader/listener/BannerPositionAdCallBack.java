// Stand-in for the ad SDK's handle of a loaded banner-position ad.
package com.norrinix.loader.listener;

import android.app.Activity;
import android.view.View;

public interface BannerPositionAdCallBack {

    void render();

    void setDislikeContext(Activity activity);

    View getExpressAdView();

    void destroy();
}
