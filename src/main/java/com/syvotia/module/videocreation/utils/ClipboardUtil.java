package com.syvotia.module.videocreation.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * ClipboardUtil    剪切板常用方法
 *
 */
public class ClipboardUtil {

    /**
     * 获取剪切板内容,可能返回null
     * @param context
     * @return
     */
    public static String getClipboardText(Context context) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = null;

        if (clipboard != null) {
            data = clipboard.getPrimaryClip();
        }
        ClipData.Item item = null;
        String content = null;
        if (data != null) {
            // Only the first clip item is read; any further items are ignored.
            item = data.getItemAt(0);
        }
        if (item != null) {
            // Null or empty item text yields "", whereas a missing clipboard, clip or item yields
            // null.
            content = !TextUtils.isEmpty(item.getText()) ? item.getText().toString() : "";
        }
        return content;
    }

    /**
     * 清除剪切板
     *
     * @param context
     */
    public static void clearClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // clearPrimaryClip exists from API 28; older versions have no clear call, so the clip
            // is reset and then overwritten instead.
            if (Build.VERSION.SDK_INT >= 28) {

                clipboardManager.clearPrimaryClip();
            } else {
                ClipData clip = clipboardManager.getPrimaryClip();

                //重新设置内容
                clipboardManager.setPrimaryClip(clip);
                //清空
                clipboardManager.setText(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 把文本设置到剪切板
     *
     * @param context
     * @param text
     */
    public static void setPrimaryClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text" and replaces whatever the clipboard held.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }
}
