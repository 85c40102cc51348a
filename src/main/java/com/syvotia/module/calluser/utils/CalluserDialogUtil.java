/*
 * Shows a centered confirm/cancel dialog around a custom message view, with the positive button
 * wired to the delete listener and the negative one to the cancel listener. One public entry point
 * chooses between two builds by API level, and both build the dialog the same way.
 */
package com.syvotia.module.calluser.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvotia.module.callshow.R;
import com.dalrira.androidx.app.PromptDialog;

public class CalluserDialogUtil {

    public static void showCalluserDeleteDialog(Context context, String msg,
                                                DialogInterface.OnClickListener deleteListener, DialogInterface.OnClickListener cancleListener) {
        // On API level 23 (M) and below, delegates to showCalluserDeleteDialogM. That variant
        // differs only in the second argument passed to the builder.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            showCalluserDeleteDialogM(context, msg, deleteListener, cancleListener);
        } else {
            // Inflated with a null parent, since the dialog's builder, not a ViewGroup, hosts the
            // view.
            View deleteContentView = LayoutInflater.from(context).inflate(R.layout.calluser_dialog_attention_content, null);
            TextView deleteMsg = deleteContentView.findViewById(R.id.tv_toast_content);
            deleteMsg.setText(msg);
            // The CalluserDialogStyle resource is used as the builder's theme on newer API levels.
            PromptDialog.Builder dialogBuilder = new PromptDialog.Builder(context, R.style.CalluserDialogStyle);
            dialogBuilder.setView(deleteContentView);
            dialogBuilder.setPositiveButton(R.string.calluser_current_use_sure, deleteListener);
            dialogBuilder.setNegativeButton(R.string.calluser_current_use_cancel, cancleListener);
            PromptDialog deleteDialog = dialogBuilder.create();
            // The gravity call is guarded against a null window; the dialog is shown either way.
            if (deleteDialog.getWindow() != null) {
                deleteDialog.getWindow().setGravity(Gravity.CENTER);
            }
            deleteDialog.show();
        }

    }




    /**
     * Public, so it can also be called directly on any API level; it shows the same layout,
     * message and buttons as the branch above.
     */
    public static void showCalluserDeleteDialogM(Context context, String msg,
                                                  DialogInterface.OnClickListener deleteListener, DialogInterface.OnClickListener cancleListener) {
        View deleteContentView = LayoutInflater.from(context).inflate(R.layout.calluser_dialog_attention_content, null);
        TextView deleteMsg = deleteContentView.findViewById(R.id.tv_toast_content);
        deleteMsg.setText(msg);
        PromptDialog.Builder dialogBuilder = new PromptDialog.Builder(context, 5);
        dialogBuilder.setView(deleteContentView);
        dialogBuilder.setPositiveButton(R.string.calluser_current_use_sure, deleteListener);
        dialogBuilder.setNegativeButton(R.string.calluser_current_use_cancel, cancleListener);
        PromptDialog deleteDialog = dialogBuilder.create();
        if (deleteDialog.getWindow() != null) {
            deleteDialog.getWindow().setGravity(Gravity.CENTER);
        }
        deleteDialog.show();
    }

}
