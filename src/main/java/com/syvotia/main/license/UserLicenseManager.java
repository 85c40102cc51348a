/*
 * Builds welcome text in which the agreement and privacy phrases become blue links to the matching
 * documents. With no second phrase, a single phrase becomes a link to the entry at index 3.
 * getWelcomString stores the context in a field that every span reads when tapped. As a result,
 * the latest caller's context serves all spans made by this instance.
 */
package com.syvotia.main.license;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * 用户协议管理
 */
public class UserLicenseManager {

    Context context;

    /**
     * Example: "Read A and B" with "A" gives {5, 6}, and a missing phrase gives start -1, which
     * the callers check.
     */
    private int[] getIndex(String target, String who) {
        int start = target.indexOf(who);
        return new int[]{start, who.length() + start};
    }

    private SpannableStringBuilder spannableString(String all, String arg1, String arg2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(all);

        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#007AFF"));
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#007AFF"));

        if (arg2 == null) {
            // 只有一个链接时，指向下标 3 的链接（猜你喜欢广告）
            int[] index1 = getIndex(all, arg1);
            if (index1[0] >= 0) {
                builder.setSpan(new MyClickableSpan(3), index1[0], index1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(span1, index1[0], index1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return builder;
        }

        int[] index1 = getIndex(all, arg1);
        int[] index2 = getIndex(all, arg2);
        // Each span is set only when its phrase is found, so a missing phrase stays plain text
        // instead of throwing.
        if (index2[0] >= 0) {
            builder.setSpan(new MyClickableSpan(UserLicenseAndPolicy.USER_PRIVACY), index2[0], index2[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span2, index2[0], index2[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (index1[0] >= 0) {
            builder.setSpan(new MyClickableSpan(UserLicenseAndPolicy.USER_LICENSE), index1[0], index1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span1, index1[0], index1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return builder;
    }


    /**
     * @param context
     * @param target  整个欢迎词
     * @param arg1    用户协议
     * @param arg2    隐私政策
     * @return
     */
    public SpannableStringBuilder getWelcomString(Context context, String target, String arg1, String arg2) {
        this.context = context;
        // Taps only reach these ClickableSpans if the TextView showing the result uses a
        // LinkMovementMethod.
        SpannableStringBuilder spannableStringBuilder = spannableString(target, arg1, arg2);
        return spannableStringBuilder;
    }

    private class MyClickableSpan extends ClickableSpan {

        int mType;

        MyClickableSpan(int type) {
            mType = type;
        }

        @Override
        public void onClick(View widget) {
            // mType is USER_LICENSE, USER_PRIVACY or 3, and each indexes the same address and
            // title arrays.
            UserLicenseAndPolicy.viewLicenseOrPolicyUser(context, mType);
        }
    }
}
