/*
 * Static string helpers: size and price formatting with shared DecimalFormat instances, lenient
 * number parsing that falls back to 0, file-name slicing, character filtering and URI-style
 * escaping, plus broadcast action constants. The formatting methods are synchronized on the class
 * because they share those formatters; the other helpers keep no state.
 */
package com.syvotia.module.callshowbase.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {
    public static final String MUISC_CONTROL_NEXT = "com.garvora.music.NEXT";
    public static final String MUSIC_CONTROL_FORCE_STOP = "com.garvora.music.FORCE_STOP";
    public static final String MUSIC_CONTROL_PLAY_PAUSE = "com.garvora.music.PLAY_PAUSE";
    public static final String MUSIC_CONTROL_PREV = "com.garvora.music.PREV";

    //android 本地广播 action
    public static final String GARVORA_LOACALBROADCAST_ACTION = ApplicationUtil.getApplication().getPackageName()+ ".activity.callvideoDetail.loacalbroadcast";

    private static final String FORMAT_TIME_PATTERN = "yyyy-MM-dd_HH_mm_ss";

    private static final String[] NON_NEEDED_CHAR = new String[]{"!", "*", "(", ")", "'"};

    private static final DecimalFormat FORMAT_SIZE_GI_BYTE = new DecimalFormat("0.00 GB");

    private static final DecimalFormat FORMAT_SIZE_MEGA_BYTE = new DecimalFormat("0.00 MB");

    private static final DecimalFormat FORMAT_SIZE_KILO_BYTE = new DecimalFormat("0.00 KB");

    private static final DecimalFormat FORMAT_SIZE_BYTE = new DecimalFormat("0 B");


    private static final DecimalFormat FORMAT_MONEY_YUAN = new DecimalFormat("¥0.00");

    /**
     * Binary units: GB is 1024^3 = 1073741824, which still fits in an int.
     */
    private static final int KB = 1024;
    private static final int MB = 1024 * KB;
    private static final int GB = 1024 * MB;

    /**
     * Encodes the text as UTF-8 bytes. It returns null instead of throwing when encoding fails or
     * the text is null, because the NullPointerException is caught as well.
     */
    public static InputStream String2InputStream(String text) {
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArrayInputStream;
    }

    /**
     * Appends String.format(format, args) to sb, creating a builder when sb is null, and returns
     * the builder it wrote to. A null or empty format throws IllegalArgumentException.
     */
    public static StringBuilder appendFormat(StringBuilder sb, @NonNull String format, @NonNull Object... args) {
        if (TextUtils.isEmpty(format)) {
            throw new IllegalArgumentException("format params invalid");
        }
        if (sb == null) {
            sb = new StringBuilder();
        }

        sb.append(String.format(format, args));

        return sb;
    }

    /**
     * Cuts at the last dot: "song.mp3" gives "song", "a.b.c" gives "a.b", and text without a dot
     * comes back unchanged.
     */
    public static String deleteSuffix(String appName) {
        if (!TextUtils.isEmpty(appName) && appName.lastIndexOf(".") != -1) {
            return appName.substring(0, appName.lastIndexOf("."));
        }
        return appName;
    }

    /**
     * Removes each occurrence of ! * ( ) and ' in turn; null or empty input is returned as is.
     */
    public static String filterNonNeedChar(String str) {
        if (!TextUtils.isEmpty(str)) {
            for (String ch : NON_NEEDED_CHAR) {
                str = str.replace(ch, "");
            }
        }
        return str;
    }

    public static String filterSpace(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.replace(" ", "%20");
        }
        return str;
    }

    /**
     * Picks the largest unit the size reaches; for example, 1536 gives 1536/1024 = 1.5, printed
     * "1.50 KB". Sizes below 1024, negatives included, use the "0 B" format. The method is
     * synchronized because DecimalFormat is not thread-safe and these formatters are shared.
     */
    public static synchronized String formatBytes(long sizeInBytes) {
        if (sizeInBytes >= GB) {
            return FORMAT_SIZE_GI_BYTE.format(sizeInBytes * 1.0 / GB);
        }
        if (sizeInBytes >= MB) {
            return FORMAT_SIZE_MEGA_BYTE.format(sizeInBytes * 1.0 / MB);
        }
        if (sizeInBytes >= KB) {
            return FORMAT_SIZE_KILO_BYTE.format(sizeInBytes * 1.0 / KB);
        } else {
            return FORMAT_SIZE_BYTE.format(sizeInBytes);
        }
    }

    public static synchronized String formatPrice(int priceInCents) {
        return FORMAT_MONEY_YUAN.format(priceInCents * 1.0 / 100);
    }

    /**
     * Unlike formatBytes, this switches unit at half of the next unit. So 600 bytes gives 600/1024
     * ≈ 0.586, printed "0.59 KB", and anything from 512 MB upward is shown in GB.
     */
    public static synchronized String formatSize(long fileSize) {
        StringBuilder builder = new StringBuilder();
        String fileSizeStr = null;
        if (fileSize < 512) {
            fileSizeStr = FORMAT_SIZE_BYTE.format(fileSize);
        } else if (fileSize < 512 * KB) {
            fileSizeStr = FORMAT_SIZE_KILO_BYTE.format(fileSize * 1.0 / KB);
        } else if (fileSize < 512 * MB) {
            fileSizeStr = FORMAT_SIZE_MEGA_BYTE.format(fileSize * 1.0 / MB);
        } else {
            fileSizeStr = FORMAT_SIZE_GI_BYTE.format(fileSize * 1.0 / GB);
        }

        builder.append(fileSizeStr);

        return builder.toString();
    }

    /**
     * Adds the count from getChineseNum to the length; for example, "a中" gives 2 + 1 = 3. Null or
     * empty input gives 0.
     */
    public static int getCharacterNum(String content) {
        if (!TextUtils.isEmpty(content)) {
            return content.length() + getChineseNum(content);
        } else {
            return 0;
        }
    }

    /**
     * A char survives the cast to byte and back only when its value is 0 to 127 or 0xFF80 to
     * 0xFFFF, so every other char, CJK ideographs included, is counted. A null argument throws
     * NullPointerException.
     */
    public static int getChineseNum(String content) {

        int count = 0;

        char[] ch = content.toCharArray();

        for (char chari : ch) {
            byte pn = (byte) chari;
            if ((char) pn != chari) {
                count += 1; //中文
            }
        }

        return count;
    }

    /**
     * Formats local time with no spaces or colons, for example 2000-01-31_13_05_09. A new
     * SimpleDateFormat is made per call, so no instance is shared across threads.
     */
    public static String getCurrentTimeStamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_TIME_PATTERN, Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Returns everything after the last '/', extension included; for example, "/a/b/ring.mp3"
     * gives "ring.mp3". It returns null when the path is empty or lacks either a '/' or a '.'.
     */
    public static String getFileName(String filePath) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                int startIndex = filePath.lastIndexOf("/");
                int endIndex = filePath.lastIndexOf(".");
                if (startIndex != -1 && endIndex != -1) {
                    return filePath.substring(startIndex + 1, filePath.length());
                } else {
                    Log.e("", "pathandname = " + filePath);
                    return null;
                }
            } else {
                Log.e("", "pathandname = " + filePath);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "pathandname = " + filePath);
            return null;
        }
    }

    /**
     * Parses the two characters before the last dot as an int; for example, "ring_07.mp3" gives 7.
     * No dot, a dot before index 2 or non-digit characters all end as 0, while a null string
     * throws NullPointerException.
     */
    public static int getLastName(final String str) {
        String name = null;
        String result = str;
        if (result.contains(".")) {
            try {
                String histr = result.substring(result.lastIndexOf(".") - 2, result.lastIndexOf("."));
                name = histr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int ret = 0;

        try {
            ret = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * A resId of 0 or a failed lookup ends in IllegalArgumentException rather than a null return.
     */
    public static String getString(Context context, @StringRes int resId) {
        if (resId != 0) {
            try {
                return context.getResources().getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new IllegalArgumentException("Unexpected String resource Id -> " + resId);
    }

    /**
     * Accepts an optional leading minus, digits and an optional fraction of at least one digit:
     * "-12.5" is true, while "1.", "+1" and ".5" are false.
     */
    public static boolean isNumeric(String str) {
        boolean isNumber = false;
        if (!TextUtils.isEmpty(str)) {
            //        判断是否是数字
            Pattern pattern = Pattern.compile("^-?[0-9]+(\\.[0-9]+)?$");
            isNumber = pattern.matcher(str).matches();
        }
        return isNumber;
    }

    /**
     * Returns "" for a null delimiter or list. String.join needs API 26 (O), so older versions
     * join with a StringBuilder, putting the delimiter only between items.
     */
    public static String join(String delimiter, List<String> list) {
        if (delimiter == null || list == null) {
            return "";
        }
        String res = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            res = String.join(delimiter, list);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    builder.append(delimiter);
                }
                builder.append(list.get(i));
            }
            res = builder.toString();
        }
        return res;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-range input instead of throwing; parseLong
     * below does the same for long values.
     */
    public static int parseInt(String str) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                result = Integer.parseInt(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long parseLong(String str) {
        long result = 0;
        try {
            if (!TextUtils.isEmpty(str)) {
                result = Long.parseLong(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Trims, then escapes '+' as %2B through replaceSpecialSymbol; null or empty input passes
     * through.
     */
    public static String processForSign(String uriPath) {
        if (!TextUtils.isEmpty(uriPath)) {
            uriPath = uriPath.trim();
            uriPath = replaceSpecialSymbol(uriPath);
        }
        return uriPath;
    }

    public static String replaceSpecialSymbol(String uriPath) {
        if (!TextUtils.isEmpty(uriPath)) {
            uriPath = uriPath.replace("+", "%2B");
        }
        return uriPath;
    }
}
