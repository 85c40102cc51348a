// Stand-in for the ad SDK's handle of a loaded rewarded video ad.
package com.norrinix.loader.listener;

import android.app.Activity;

public interface RewardeVideoCallBack {

    void showRewardedVideoAd(Activity activity);
}
