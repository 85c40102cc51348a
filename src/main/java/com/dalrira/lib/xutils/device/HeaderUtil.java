/*
 * Builds a one-line device description string and returns it, optionally logging it. buildHeader
 * gathers the country code, the eMMC CID, several system properties, total storage and memory
 * sizes in megabytes, and MD5-hashed phone ids, then joins them as key_value pairs separated by &.
 * Each reader catches its own errors and falls back to an empty string or zero, so one unreadable
 * source usually still leaves the other keys filled. getHeader is the same call with logging off.
 */
package com.dalrira.lib.xutils.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

// 生成与设备相关的Header信息
public class HeaderUtil {

    // 读取eMMC的CID
    private static String readEmmcCid() {
        // Reads at most 1024 bytes in a single read call and decodes them as UTF-8; a missing file
        // or any failure leaves the result empty, and trim removes surrounding whitespace such as
        // a trailing newline.
        File cid_file = new File("/sys/block/mmcblk0/device/cid");
        StringBuffer cid = new StringBuffer();
        if (cid_file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(cid_file);
                byte[] buff = new byte[1024];
                int len = is.read(buff);
                if (len != -1) {
                    cid.append(new String(buff, 0, len, "utf-8"));
                }
            } catch (FileNotFoundException e) {
                Log.e("QdasHeaderUtil",e.getMessage());
            } catch (IOException e) {
                Log.e("QdasHeaderUtil",e.getMessage());
            } catch (Exception e) {
                Log.e("QdasHeaderUtil",e.getMessage());
            } catch (Throwable e) {
                Log.e("QdasHeaderUtil",e.getMessage());
            } finally {
                closeQuietly(is);
            }
        }
        return cid.toString().trim();
    }

    // 读取系统属性
    private static String getSystemProperty(String key) {
        String value = "";
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; the
            // class object passed as receiver is ignored for this static method, an unknown key
            // returns the "" default, and any reflection failure also yields "".
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            value = (String)(get.invoke(SystemProperties, key, ""));
        } catch (Exception e) {
            Log.e("QdasHeaderUtil",e.getMessage());
        }
        return value;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are logged and swallowed, so a cleanup error in a finally block
                // never replaces the value already read.
                closeable.close();
            } catch (Throwable e) {
                Log.e("QdasHeaderUtil",e.getMessage());
            }
        }
    }

    // 是否包含电话权限
    private static boolean hasPhoneStatePermission(Context context){
        // Below 5.0 the permission is treated as held with no check; from 5.0 on, either the
        // normal or the privileged phone-state permission is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0
            return context.checkCallingOrSelfPermission(
                    "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED ||
                    context.checkCallingOrSelfPermission(
                            "android.permission.READ_PRIVILEGED_PHONE_STATE")==
                            PackageManager.PERMISSION_GRANTED ;
        } else {
            return true;
        }
    }

    public static String getHeader(Context context) {
        return buildHeader(context, false);
    }

    public static String buildHeader(Context context, boolean showLog) {
        Context application = context.getApplicationContext();
        String country = getCountryIso(application);
        if (TextUtils.isEmpty(country)) {
            country = "";
        }
        String emmc = readEmmcCid();
        String ve = getSystemProperty("ro.qiku.version.release");
        String se = getSystemProperty("ro.serialno");
        String cp = "";
        // The cpu id property is read only when the product type is not "ME"; otherwise the cp_
        // value stays empty.
        if(!isMeProduct()) {
            cp = getSystemProperty("ro.boot.cpuid");
        }
        String sid = "";
        String rom = getRomSize();
        String ram = getRamSize();
        // getDeviceIds always returns a five-element array, so indexes 0 to 4 are safe even when
        // nothing could be read.
        String[] ids = getDeviceIds(application);
        String qm1 = ids[0];
        String qm2 = ids[1];
        String qm3 = ids[2];
        String qm4 = ids[3];
        String qm5 = ids[4];
        // Keys keep a fixed order, each written as key_value and joined by &; an empty value still
        // keeps its key, e.g. co_us&em_&ve_... when no CID was read.
        String tag = "co_"
                + country
                + "&em_"
                + emmc
                + "&ve_"
                + ve
                + "&se_"
                + se
                + "&cp_"
                + cp
                + "&sid_"
                + sid  // 始终为空
                + "&rom_"
                + rom
                + "&ram_"
                + ram
                + "&qm1_"
                + qm1
                + "&qm2_"
                + qm2
                + "&qm3_"
                + qm3
                + "&qm4_"
                + qm4
                + "&qm5_"
                + qm5;
        if (showLog) {
            Log.d("QdasHeaderUtil", "Header tag is" + " \n " + tag);
        }
        return tag;
    }

    private static boolean isMeProduct(){
        boolean isMe = false;
        // True only when the property is exactly "ME"; a missing property reads as "" and gives
        // false.
        String vpnProduct = getSystemProperty("ro.qiku.product.type");
        if ("ME".equals(vpnProduct)) {
            isMe = true;
        }
        return isMe;
    }

    private static String getCountryIso(Context context) {
        String country = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // 优先读取sim一侧的国家
                String simCountry = telephonyManager.getSimCountryIso();
                // A SIM country is used only when it is exactly two characters, lowercased with
                // Locale.US so the result does not depend on the device language.
                if ((simCountry != null) && (simCountry.length() == 2)) {
                    return simCountry.toLowerCase(Locale.US);
                }
                // On CDMA phones the network-side country is never consulted, so a missing SIM
                // country leaves the result empty.
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    // 如果是CDMA，则只需读取SIMCard的国家
                    return country;
                }
                // SIM一侧的国家无法得到时使用网络一侧的
                String networkCountry = telephonyManager.getNetworkCountryIso();
                if ((networkCountry != null) && (networkCountry.length() == 2)) {
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            // Any exception leaves the empty default.
            Log.e("QdasHeaderUtil","getUserCountry() exception: " + e.toString());
        }
        return country;
    }

    // 读取ROM大小
    private static String getRomSize() {
        long rom = 0;
        // Sums total capacity, not free space, of /system, the data directory and /cache, skipping
        // any path that does not exist.
        String[] filePathList = new String[]{"/system", Environment.getDataDirectory().getAbsolutePath(), "/cache"};
        try {
            for (String filePath : filePathList) {
                File file = new File(filePath);
                if (file.exists()) {
                    StatFs stat = new StatFs(filePath);
                    long blockSize = stat.getBlockSize();
                    long totalBlocks = stat.getBlockCount();
                    // Multiplied as longs, e.g. 262144 blocks of 4096 bytes add 1073741824 bytes.
                    rom = rom + totalBlocks * blockSize;
                }
            }
            // Bytes become whole megabytes by truncation: 1073741824 / 1024 / 1024 = 1024.
            rom = (int) (rom / 1024.0 / 1024.0);
        } catch (Exception e) {
            Log.e("QdasHeaderUtil",e.getMessage());
            // Any failure reports "0" rather than a partial sum.
            return "0";
        }
        return String.valueOf(rom);
    }

    private static String md5(String normalSource) {
        // Null or empty input gives "" instead of a hash, so absent ids stay empty in the header.
        if (TextUtils.isEmpty(normalSource)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messageDigest.update(normalSource.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuilder md5Source = new StringBuilder("");
            for (byte oneByte : bytes) {
                // Each signed byte is mapped into 0..255 and padded to two hex digits, so the
                // 16-byte digest becomes 32 lowercase characters: -1 becomes 255 and "ff", 10
                // becomes "0a".
                int number = oneByte;
                if (number < 0) {
                    number += 256;
                }
                if (number < 16) {
                    md5Source.append("0");
                }
                md5Source.append(Integer.toHexString(number));
            }
            return md5Source.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 0:imei1  1:imei2  2:imei3  3:imei4  4:meid/esn
    public static String[] getDeviceIds(Context context) {
        String[] ids = {"", "", "", "", ""};
        // Without the permission all five slots stay empty and no telephony call is made.
        if (!hasPhoneStatePermission(context)){
            Log.w("QdasHeaderUtil", "Do not has  phone state permission");
            return ids;
        }
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // Before Android 8.0 only the single device id is read, into slot 0; slots 1 to 3
                // stay empty.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Method getDeviceId = telephonyManager.getClass().getMethod("getDeviceId");
                    String imei = (String) getDeviceId.invoke(telephonyManager);
                    ids[0] = md5(imei);
                } else {
                    // getImei method
                    Method getImei = telephonyManager.getClass().getMethod("getImei", new Class[] { int.class });
                    // sim0 of imei method
                    String imei1 = (String) getImei.invoke(telephonyManager, 0);
                    ids[0] = md5(imei1);

                    // sim1 of imei method
                    String imei2 = (String) getImei.invoke(telephonyManager, 1);
                    ids[1] = md5(imei2);

                    // sim2 of imei method
                    String imei3 = (String) getImei.invoke(telephonyManager, 2);
                    ids[2] = md5(imei3);

                    // sim3 of imei method
                    String imei4 = (String) getImei.invoke(telephonyManager, 3);
                    ids[3] = md5(imei4);
                }
                // getMeid method
                Method getMeid = telephonyManager.getClass().getMethod("getMeid");
                String meid = (String) getMeid.invoke(telephonyManager);
                ids[4] = md5(meid);
            } catch (Exception e) {
                Log.e("QdasHeaderUtil", "Exception is" + e.toString());
            }
        }
        return ids;
    }

    // 读取RAM大小
    private static String getRamSize() {
        BufferedReader reader = null;
        long ram = 0;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8*1024);
            // Only the first line is read, which the kernel writes as the total memory in kB, e.g.
            // "MemTotal: 3906456 kB".
            String ramString = reader.readLine();
            if (ramString != null) {
                // Field 1 after splitting on whitespace is the kB count; times 1024 gives bytes.
                ram = Long.valueOf(ramString.split("\\s+")[1]) * 1024;
            }
            // Bytes to whole megabytes: 3906456 kB is 4000210944 bytes, 3814.9 MB, truncated to
            // 3814.
            ram = (int) (ram / 1024.0 / 1024.0);
        } catch (IOException e) {
            // A read failure leaves 0.
            Log.e("QdasHeaderUtil",e.getMessage());
        } finally {
            closeQuietly(reader);
        }
        return String.valueOf(ram);
    }


}
