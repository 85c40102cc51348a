// Stand-in for the ad SDK's rewarded video ad callbacks; the stand-in only ever calls onFailed.
package com.norrinix.loader.listener;

public interface RewardedVideoAdListener {

    void onRewardVideoAdLoad(RewardeVideoCallBack ad);

    void onRewardVideoCached();

    void onAdShow();

    void onAdShowError(String message);

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onFailed(String code, String message);
}
