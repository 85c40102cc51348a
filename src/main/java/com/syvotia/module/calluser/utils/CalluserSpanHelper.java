/*
 * Colors keywords inside a text and makes them tappable, opening a web page for each recognized
 * keyword. KEYWORDS, DEFAULT_PATH and CHINESE_DEFAULT_PATH are parallel arrays: the string
 * resource at index i maps to the URL at the same index, picked by whether the device language is
 * Chinese. initColorSpan is the entry point: it builds the spans through spannableString and sets
 * the text in a runnable posted to the view. A tap on a span opens WebViewActivity with the
 * keyword as title.
 */
package com.syvotia.module.calluser.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.annotation.StringRes;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.activity.WebViewActivity;
import com.syvotia.module.callshowbase.util.Util;

public class CalluserSpanHelper {

    private static final String TAG = "CalluserSpanHelper";
    private final Context mContext;

    private static final String[] DEFAULT_PATH = new String[]{
            "http://protocol.example/callshow/personalized-ad-en.html"
    };

    private static final String[] CHINESE_DEFAULT_PATH = new String[]{
            "http://protocol.example/callshow/personalized-ad.html"
    };

    /**
     * Must stay as long as both path arrays, because getWebUrlByString indexes all three with the
     * same i.
     */
    @StringRes
    private static final int[] KEYWORDS = {
            R.string.calluser_setting_advertise_title
    };


    public CalluserSpanHelper(Context context) {
        mContext = context;
    }

    @NonNull
    @Size(2)
    private int[] getIndex(String src, String key) {
        // Uses the last occurrence; for src "read the terms" and key "terms" this gives {9, 14}. A
        // missing key gives index -1, which setClickableSpan skips.
        int index = src.lastIndexOf(key);
        return new int[]{index, key.length() + index};
    }

    public static String getWebUrlByString(Context context, String str) {
        for (int i = 0; i < KEYWORDS.length; i++) {
            String result = context.getString(KEYWORDS[i]);
            // 纯文字的比较
            if (result.equals(str)) {
                // Matching is exact string equality against the resolved resource, so any
                // difference in spacing or case yields no URL.
                return Util.isLanguageZh(context) ? CHINESE_DEFAULT_PATH[i] : DEFAULT_PATH[i];

            }
        }
        // Null tells spannableString to leave the keyword uncolored and unclickable.
        return null;
    }

    private void setClickableSpan(SpannableStringBuilder builder, String webUrl,
                                  @NonNull @Size(2) int[] index, Object span, String path) {
        if (index[0] >= 0) {
            // Both spans cover the same range; SPAN_EXCLUSIVE_INCLUSIVE extends them over text
            // inserted at the range's end but not at its start.
            builder.setSpan(new MyClickableSpan(webUrl, path), index[0], index[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span, index[0], index[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    // 比较固定的，可采用这种方式
    private SpannableStringBuilder spannableString(String src, String... keywords) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(src);
        int color = mContext.getResources().getColor(R.color.calluser_advertise_promotion_sapphire);
        for (String key : keywords) {
            // Looks up each keyword's URL first, so only keywords with a known page get color and
            // click handling.
            String webUrl = getWebUrlByString(mContext, key);
            if (webUrl != null) {
                ForegroundColorSpan fcs_protocol = new ForegroundColorSpan(color);
                setClickableSpan(builder, webUrl, getIndex(src, key), fcs_protocol, key);
            }
        }
        return builder;
    }


    private class MyClickableSpan extends ClickableSpan {
        final String webUrl;
        final String title;

        MyClickableSpan(String url, String title) {
            webUrl = url;
            this.title = title;
        }

        @Override
        public void onClick(@NonNull View view) {
            // Uses the helper's own context, not the clicked view's, to start the activity.
            viewLicenseOrPolicy(mContext, webUrl, title);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps ClickableSpan's default drawing but removes the underline, so the keyword
            // looks colored rather than like a standard link.
            ds.setUnderlineText(false);
        }
    }

    private void viewLicenseOrPolicy(Context context, String path, String title) {
        // An empty path opens nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        WebViewActivity.start(context, title, path);
    }

    /**
     * 初始化颜色部分的效果
     */
    public void initColorSpan(TextView textView, String src, String... keywords) {
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(spannableString(src, keywords));
            }
        });
    }


}
