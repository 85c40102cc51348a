/*
 * Shows a long toast, first cancelling the previous one held in the shared static field so new
 * messages replace old ones instead of queuing; a null context or empty text is ignored, and
 * errors are only printed.
 */
package com.syvotia.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    private static Toast mToast;

    public static void show(Context context, String msg) {
        try {
            if (null == context || TextUtils.isEmpty(msg)) {
                return;
            }
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            mToast.setText(msg);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
