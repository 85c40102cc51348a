package com.syvotia.module.callshowbase.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Offline look-up of what a mainland China phone number tells: the carrier from a mobile
 * number's prefix, the city from a landline's area code (the main cities only).
 */
public class PhoneNumberUtil {

    private static final String CHINA_MOBILE = "中国移动";
    private static final String CHINA_UNICOM = "中国联通";
    private static final String CHINA_TELECOM = "中国电信";
    private static final String CHINA_BROADNET = "中国广电";
    private static final String VIRTUAL_OPERATOR = "虚拟运营商";

    /** Three-digit mobile prefixes by carrier. */
    private static final Map<String, String> MOBILE_PREFIX = new HashMap<>();
    /** Landline area codes (without the leading 0) by city. */
    private static final Map<String, String> AREA_CODE = new HashMap<>();

    static {
        put(MOBILE_PREFIX, CHINA_MOBILE, "134", "135", "136", "137", "138", "139", "147", "148", "150",
                "151", "152", "157", "158", "159", "172", "178", "182", "183", "184", "187", "188", "195",
                "197", "198");
        put(MOBILE_PREFIX, CHINA_UNICOM, "130", "131", "132", "145", "146", "155", "156", "166", "167",
                "171", "175", "176", "185", "186", "196");
        put(MOBILE_PREFIX, CHINA_TELECOM, "133", "149", "153", "173", "174", "177", "180", "181", "189",
                "190", "191", "193", "199");
        put(MOBILE_PREFIX, CHINA_BROADNET, "192");
        put(MOBILE_PREFIX, VIRTUAL_OPERATOR, "162", "165", "170");

        put(AREA_CODE, "北京", "10");
        put(AREA_CODE, "广州", "20");
        put(AREA_CODE, "上海", "21");
        put(AREA_CODE, "天津", "22");
        put(AREA_CODE, "重庆", "23");
        put(AREA_CODE, "沈阳", "24");
        put(AREA_CODE, "南京", "25");
        put(AREA_CODE, "武汉", "27");
        put(AREA_CODE, "成都", "28");
        put(AREA_CODE, "西安", "29");
        put(AREA_CODE, "石家庄", "311");
        put(AREA_CODE, "太原", "351");
        put(AREA_CODE, "郑州", "371");
        put(AREA_CODE, "长春", "431");
        put(AREA_CODE, "哈尔滨", "451");
        put(AREA_CODE, "呼和浩特", "471");
        put(AREA_CODE, "苏州", "512");
        put(AREA_CODE, "济南", "531");
        put(AREA_CODE, "青岛", "532");
        put(AREA_CODE, "合肥", "551");
        put(AREA_CODE, "杭州", "571");
        put(AREA_CODE, "宁波", "574");
        put(AREA_CODE, "福州", "591");
        put(AREA_CODE, "厦门", "592");
        put(AREA_CODE, "长沙", "731");
        put(AREA_CODE, "深圳", "755");
        put(AREA_CODE, "佛山", "757");
        put(AREA_CODE, "东莞", "769");
        put(AREA_CODE, "南宁", "771");
        put(AREA_CODE, "南昌", "791");
        put(AREA_CODE, "贵阳", "851");
        put(AREA_CODE, "昆明", "871");
        put(AREA_CODE, "拉萨", "891");
        put(AREA_CODE, "海口", "898");
        put(AREA_CODE, "兰州", "931");
        put(AREA_CODE, "银川", "951");
        put(AREA_CODE, "西宁", "971");
        put(AREA_CODE, "乌鲁木齐", "991");
    }

    private static void put(Map<String, String> map, String value, String... keys) {
        for (String key : keys) {
            map.put(key, value);
        }
    }

    /** The city of a landline number, or "" when not known. */
    public static String getPhoneNumberRegion(String number) {
        String digits = nationalNumber(number);
        if (digits.length() < 3 || digits.charAt(0) != '0') {
            return "";
        }
        // area codes have two or three digits after the 0
        String city = AREA_CODE.get(digits.substring(1, 3));
        if (city == null && digits.length() > 4) {
            city = AREA_CODE.get(digits.substring(1, 4));
        }
        return city == null ? "" : city;
    }

    /** The carrier of a mobile number, or "" when not a known mobile number. */
    public static String getCarrierName(String number) {
        String digits = nationalNumber(number);
        if (digits.length() != 11 || digits.charAt(0) != '1') {
            return "";
        }
        String carrier = MOBILE_PREFIX.get(digits.substring(0, 3));
        return carrier == null ? "" : carrier;
    }

    /** Shortens the region and carrier text for display, e.g. "北京中国移动" gives "北京移动". */
    public static String simplifyPhoneInfo(String info) {
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        return info.replace("中国", "").trim();
    }

    /** The digits of the number without the country code 86. */
    private static String nationalNumber(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() > 11) {
            digits = digits.substring(2);
        } else {
            return digits;
        }
        if (!digits.startsWith("0") && !(digits.length() == 11 && digits.charAt(0) == '1')) {
            digits = "0" + digits;
        }
        return digits;
    }
}
