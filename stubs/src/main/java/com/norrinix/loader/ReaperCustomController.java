// Stand-in for the ad SDK's privacy switches: what the SDK may read (location, phone state,
// wifi state, external storage, OAID, app list). All are allowed until the user turns them off.
package com.norrinix.loader;

public class ReaperCustomController {

    private static volatile boolean canUseLocation = true;
    private static volatile boolean canUsePhoneState = true;
    private static volatile boolean canUseWifiState = true;
    private static volatile boolean canUseWriteExternal = true;
    private static volatile boolean canUseOaid = true;
    private static volatile boolean canUseAppList = true;

    public static void setCanUseLocation(boolean value) {
        canUseLocation = value;
    }

    public static boolean isCanUseLocation() {
        return canUseLocation;
    }

    public static void setCanUsePhoneState(boolean value) {
        canUsePhoneState = value;
    }

    public static boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public static void setCanUseWifiState(boolean value) {
        canUseWifiState = value;
    }

    public static boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public static void setCanUseWriteExternal(boolean value) {
        canUseWriteExternal = value;
    }

    public static boolean isCanUseWriteExternal() {
        return canUseWriteExternal;
    }

    public static void setCanUseOaid(boolean value) {
        canUseOaid = value;
    }

    public static void setCanUseAppList(boolean value) {
        canUseAppList = value;
    }

    public static boolean isCanUseAppList() {
        return canUseAppList;
    }
}
