package com.syvotia.module.callshowbase.specialContactsList;

import java.nio.charset.Charset;

/**
 * Finds the pinyin initial of Chinese characters. The common characters (level 1 of GB2312) are
 * stored in pinyin order, so the initial follows from the character's GB2312 code.
 */
public class CharacterParser {
    /** First GB2312 section-position of each initial's characters; the last entry ends level 1. */
    private static final int[] SEC_POS_BOUNDS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    private static final CharacterParser sInstance = new CharacterParser();

    private Charset mGb2312;

    private CharacterParser() {
        try {
            mGb2312 = Charset.forName("GB2312");
        } catch (Exception e) {
            mGb2312 = null;
        }
    }

    public static CharacterParser getInstance() {
        return sInstance;
    }

    /**
     * The upper-case initial of a letter or Chinese character; '#' for anything else.
     */
    public char getInitial(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        if (c < 0x80 || mGb2312 == null) {
            return '#';
        }
        byte[] bytes = String.valueOf(c).getBytes(mGb2312);
        if (bytes.length != 2) {
            return '#';
        }
        int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < INITIALS.length; i++) {
            if (secPos >= SEC_POS_BOUNDS[i] && secPos < SEC_POS_BOUNDS[i + 1]) {
                return INITIALS[i];
            }
        }
        return '#';
    }
}
