// Stand-in for the ad SDK's splash ad space: skip button delay (s) and load timeout (ms).
package com.norrinix.loader.adspace;

public class ReaperSplashAdSpace extends ReaperAdSpace {

    private int skipTime;
    private long timeout;

    public ReaperSplashAdSpace(String adSpaceId) {
        super(adSpaceId);
    }

    public void setSkipTime(int seconds) {
        this.skipTime = seconds;
    }

    public void setTimeout(long millis) {
        this.timeout = millis;
    }
}
