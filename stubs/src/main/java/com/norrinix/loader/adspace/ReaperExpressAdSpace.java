// Stand-in for the ad SDK's express (draw feed video) ad space.
package com.norrinix.loader.adspace;

public class ReaperExpressAdSpace extends ReaperAdSpace {

    public ReaperExpressAdSpace(String adSpaceId) {
        super(adSpaceId);
    }
}
