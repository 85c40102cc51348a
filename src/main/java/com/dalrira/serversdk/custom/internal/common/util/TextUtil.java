package com.dalrira.serversdk.custom.internal.common.util;

import android.text.TextUtils;

public class TextUtil {

    /** True when any of the texts is null or empty. */
    public static boolean isAnyEmpty(String... texts) {
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }
}
