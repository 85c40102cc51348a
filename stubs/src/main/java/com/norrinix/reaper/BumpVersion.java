// Stand-in for the ad SDK's version holder.
package com.norrinix.reaper;

public class BumpVersion {

    public static String value() {
        return "stand-in";
    }
}
