// Stand-in for the ad SDK's splash ad callbacks; the stand-in only ever calls onSplashAdFailed.
package com.norrinix.loader.listener;

import org.json.JSONObject;

public interface SplashViewListener {

    void onAdInfo(JSONObject adInfo);

    void onJumpClicked();

    void onSplashAdShow();

    void onSplashAdClick();

    void onSplashAdFailed(String reason);

    void onSplashAdPresent();

    void onSplashAdDismiss();
}
