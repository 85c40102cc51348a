/*
 * A loading dialog built from a fixed style and layout. setCancelable(false) stops back presses
 * from closing it, so it closes only when code dismisses it.
 */
package com.syvotia.module.callshowbase.widget;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.syvotia.module.callshow.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.callshowbase_loading_dialog);
        setContentView(R.layout.callshowbase_loading_dialog);
        setCancelable(false);
    }
}
