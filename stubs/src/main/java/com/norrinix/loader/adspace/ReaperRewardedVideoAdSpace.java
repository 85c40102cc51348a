// Stand-in for the ad SDK's rewarded video ad space; orientation 1 asks for portrait.
package com.norrinix.loader.adspace;

public class ReaperRewardedVideoAdSpace extends ReaperAdSpace {

    private int orientation;

    public ReaperRewardedVideoAdSpace(String adSpaceId) {
        super(adSpaceId);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
