/*
 * Answers static yes/no questions about the device by reading Android system properties and the
 * running SDK level: chipset family, build flavour, product type, feature flags and Android
 * version ranges. A few methods also return raw property strings. Every method is a stateless read
 * with nothing cached, so each call queries the property store again and sees its current value.
 * Vendor and UI checks compare against getVendorName and getUIVersion, and all version checks go
 * through getSdkVersion.
 */
package com.syvotia.module.callshowbase.util;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

public class PlatformUtil {
    /**
     * The two accepted values of the test-mode property; either one makes isCarrierTestRunMode
     * return true.
     */
    private static final int MODE_ACCESS_NETWORK = 1;

    private static final int MODE_LIMIT_NETWORK = 2;
    private static final String BOARD_PLATFORM = "ro.board.platform";
    private static final String BOARD_PLATFORM_TYPE = "ro.qiku.product.type";

    private static final String OUTER_VERSION = "ro.build.display.id";

    private static final String BOARD_LOW_RAM = "ro.config.low_ram";

    // 海外版
    private static final String PERSIST_IS_ABROAD = "persist.qiku.operators.isabroad";

    // 移动模式
    private static final String PERSIST_IS_CMCC = "persist.qiku.cmcc.brand";

    private static final String PERSIST_IS_TEST =
            "persist.qiku.defaultmode";

    private static final String UI_VERSION = "ro.build.uiversion";
    private static final String VENDOR_FE = "FE";
    private static final String VENDOR_LE = "LE";
    private static final String VENDOR_ME = "ME";
    private static final String VENDOR_DZ = "DZ";
    private static final String VENDOR_QK = "QIKU";

    public static boolean isCarrierTestRunMode() {
        int mode ;
        try {
            // A missing property gives "-1", and a non-numeric value throws and is caught below.
            // Both cases end as -1, which matches neither mode, so "2" gives true while "0" or
            // "abc" gives false.
            mode = Integer.parseInt(SystemProperties.get(PERSIST_IS_TEST, "-1"));
        } catch (Exception e) {
            mode = -1;
            e.printStackTrace();
        }
        //"1" 正常模式     "2" 超限模式
        return mode == MODE_LIMIT_NETWORK || mode == MODE_ACCESS_NETWORK;
    }

    /**
     * 是否不展示铃声拫体
     * <p>
     * true  == 不显示铃声拫体
     * false == 显示铃声拫体
     */
    public static boolean isDontShowRingFragment() {
        // Defaults to false when the property is absent, so the ring section is shown unless the
        // flag is set.
        return SystemProperties.getBoolean("persist.qiku.nosim", false);
    }

    /**
     * 是否MTK平台
     */
    public static boolean isMtkPlatform() {
        // The chipset test is a prefix match on the board platform, so "mt6765" gives true; the
        // empty default fails the emptiness guard.
        String platform = SystemProperties.get(BOARD_PLATFORM, "");
        // mtk == mt
        return !TextUtils.isEmpty(platform) && platform.startsWith("mt");
    }

    public static boolean isSprdPlatform() {
        String platform = SystemProperties.get(BOARD_PLATFORM, "");
        // Accepts either prefix, so "sp9863a" gives true and "mt6765" gives false.
        return !TextUtils.isEmpty(platform) && (platform.startsWith("sc") || platform.startsWith("sp"));
    }

    public static boolean isCMCCBrand() {
        // Any positive integer enables this; an absent property reads as 0.
        return SystemProperties.getInt(PERSIST_IS_CMCC, 0) > 0;
    }

    public static boolean isOverseaBrand() {
        return false;
    }

    public static boolean isQikuPlatform() {
        // getVendorName falls back to the QIKU constant, so a device without the vendor property
        // counts as this platform.
        return getVendorName().equalsIgnoreCase(VENDOR_QK);
    }

    public static boolean isUIVersion4() {
        // An exact, case-insensitive match; a null UI version gives false.
        return "360UI:V4.0".equalsIgnoreCase(getUIVersion());
    }
    public static boolean isLEPLUSPlatform() {
        String UIVersion = getUIVersion();
        // Guards startsWith against a null or empty property value.
        if (TextUtils.isEmpty(UIVersion)) {
            return false;
        }
        return UIVersion.startsWith("360");
    }
    public static boolean isLEPlatform() {
        // The "FE" default matches neither LE nor ME, so an unset type property makes both checks
        // false. Unlike the vendor checks, this comparison is case-sensitive.
        return SystemProperties.get(BOARD_PLATFORM_TYPE, "FE").equals(VENDOR_LE);
    }
    public static boolean isDZPlatform() {
        return VENDOR_DZ.equalsIgnoreCase(getVendorName());
    }
    public static boolean isMEPlatform() {
        return SystemProperties.get(BOARD_PLATFORM_TYPE, "FE").equals(VENDOR_ME);
    }
    public static boolean isOreo() {
        return getSdkVersion() >= Build.VERSION_CODES.O;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOutVersion() {
        return SystemProperties.get(OUTER_VERSION);
    }
    public static String getUIVersion() {
        // Returns the raw value, which may be empty when unset, so callers such as
        // isLEPLUSPlatform check it first.
        String version = SystemProperties.get(UI_VERSION);
        return version;
    }
    public static String getVendorName() {
        return SystemProperties.get("ro.vendor.name",VENDOR_QK);
    }

    /**
     * 是否为平板: 平板为true
     */
    public static boolean isTabletProduct() {
        String productType = SystemProperties.get("ro.build.characteristics");
        // A substring match, so a combined value such as "tablet,nosdcard" still counts.
        return productType != null && productType.contains("tablet");
    }

    /** 判断android版本>=5.0 且<8.0 */
    public static boolean isBetweenAndroidLMN() {
        // True for API 21 through 26 inclusive.
        return getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP && getSdkVersion() < Build.VERSION_CODES.O;
    }

    /** 判断android版本>=8.0 */
    public static boolean isAfterAndroidO() {
        return getSdkVersion() >= Build.VERSION_CODES.O;
    }

    /** 判断android版本>27 即android 8.1以上 */
    public static boolean isAfterO_MR1() {
        // O_MR1 is 27, so this is true from API 28.
        return getSdkVersion() > Build.VERSION_CODES.O_MR1;
    }

    /** 判断android版本>28 即android 9.0以上 */
    public static boolean isAfterAndroidP() {
        // P is 28, so this is true from API 29.
        return getSdkVersion() > Build.VERSION_CODES.P;
    }

    /** 判断android版本=23 即android 6.0 */
    public static boolean isAndroidM() {
        return getSdkVersion() == Build.VERSION_CODES.M;
    }
    /** 判断android版本>23 即android 6.0以上*/
    public static boolean isAfterAndroidM() {
        return getSdkVersion() > Build.VERSION_CODES.M;
    }

    /**
     * 判断android版本小于M 小于android 6.0
     *  * */
    public static boolean isBeforeAndroidM() {
        return getSdkVersion() < Build.VERSION_CODES.M;
    }

    /**
     * 判断android版本>=29
     * 即android 10及以上
     */
    public static boolean isAndroid11() {
        // Q is API 29, so this is true on Android 10 and every later level.
        return getSdkVersion() >= Build.VERSION_CODES.Q;
    }

    public static boolean isShowExpressDialog() {
        return SystemProperties.getInt("persist.qiku.express.dialog", 0) > 0;
    }

    public static boolean isLowRamBrand() {
        return SystemProperties.getBoolean(BOARD_LOW_RAM, false); //获取是否厂商是低配
    }

    /**
     * 判断是否是关怀模式，适老版
     */
    private static final String PERSIST_ELDER_MODEL = "persist.qiku.oldman.mode";

    public static boolean isElderModel() {
        // Only exactly 1 enables the mode; other positive values do not, unlike the
        // greater-than-zero checks above.
        return SystemProperties.getInt(PERSIST_ELDER_MODEL, 0) == 1;
    }
}
