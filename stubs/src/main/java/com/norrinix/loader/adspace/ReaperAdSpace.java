// Stand-in for the ad SDK's ad space: the ad space id of a request and the ad view size in pixels.
package com.norrinix.loader.adspace;

public class ReaperAdSpace {

    private final String adSpaceId;
    private int adViewWidth;
    private int adViewHeight;

    public ReaperAdSpace(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdViewWidth(int width) {
        this.adViewWidth = width;
    }

    public void setAdViewHeight(int height) {
        this.adViewHeight = height;
    }
}
