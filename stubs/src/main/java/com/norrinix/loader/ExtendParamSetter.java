// Stand-in for the ad SDK's extra request parameters (ext1: channel, ext2: account id), kept for
// the ad requests that the stand-in never sends.
package com.norrinix.loader;

public class ExtendParamSetter {

    private static volatile String ext1;
    private static volatile String ext2;

    public static void setExt1(String value) {
        ext1 = value;
    }

    public static void setExt2(String value) {
        ext2 = value;
    }

    public static String getExt1() {
        return ext1;
    }

    public static String getExt2() {
        return ext2;
    }

    // The app sets no third or fourth parameter, channel id or first activation time.
    public static String getExt3() {
        return null;
    }

    public static String getExt4() {
        return null;
    }

    public static String getChannelId() {
        return null;
    }

    public static String getFirstActivateTime() {
        return null;
    }
}
