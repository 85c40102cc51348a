// Stand-in for the ad SDK's banner-position ad space: the banner's size type and its width in dp.
package com.norrinix.loader.adspace;

public class ReaperBannerPositionAdSpace extends ReaperAdSpace {

    public enum AdSize {
        AD_SIZE_W600xH400
    }

    private final AdSize adSize;
    private int width;

    public ReaperBannerPositionAdSpace(String adSpaceId, AdSize adSize) {
        super(adSpaceId);
        this.adSize = adSize;
    }

    public void setWidth(int widthDp) {
        this.width = widthDp;
    }
}
