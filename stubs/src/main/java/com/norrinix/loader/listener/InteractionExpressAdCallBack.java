// Stand-in for the ad SDK's handle of a loaded interstitial (interaction) ad.
package com.norrinix.loader.listener;

import android.app.Activity;

import com.norrinix.loader.AdInfoBase;

public interface InteractionExpressAdCallBack {

    AdInfoBase getAdInfo();

    void render();

    void destroy();

    void showInteractionExpressAd(Activity activity);
}
