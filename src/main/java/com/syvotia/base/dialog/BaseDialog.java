/*
 * Confirmation-style dialog that can be built only through its Builder, since every constructor is
 * private. build copies the texts, icon and button listeners into a new dialog themed with
 * BaseDialogTheme. Nothing touches the views until onCreate inflates the layout, looks the views
 * up in initView and then applies the stored values in updateLayout. A click on either button runs
 * that button's listener, if one is set, and then dismisses the dialog.
 */
package com.syvotia.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvotia.base.R;

/**
 * @description: 基本的Dialog
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "BaseDialog";
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvNegative;
    private TextView tvPositive;
    private ImageView ivIcon;
    private String title;
    private String desc;
    private String positiveTxt;
    private String negativeTxt;
    private int iconId;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private Activity activity;
    private Context context;

    private BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    private BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The cast requires the context to be an Activity. build always passes one, so any other
        // Context would throw ClassCastException here.
        activity = (Activity) context;
        init();
    }

    private BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        activity = (Activity) context;
        init();
    }

    /**
     * Runs from the constructor, before onCreate, so the window exists but no content view has
     * been set yet.
     */
    private void init() {
        context = getContext();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Only valid after setContentView, because before the layout is inflated the lookups find no
     * views. Both buttons route their clicks back to onClick.
     */
    private void initView() {
        tvTitle = findViewById(R.id.base_dialog_title);
        tvDesc = findViewById(R.id.base_dialog_desc);
        ivIcon = findViewById(R.id.base_dialog_icon);
        tvNegative = findViewById(R.id.base_dialog_btn_cancel);
        tvNegative.setOnClickListener(this);
        tvPositive = findViewById(R.id.base_dialog_btn_ok);
        tvPositive.setOnClickListener(this);
    }


    /**
     * Needs initView to have run, so it is only called from onCreate after setContentView. A null
     * or empty text, or an icon id of 0, hides its view instead of showing a blank one.
     */
    private void updateLayout() {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(desc)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
            tvDesc.setVisibility(View.VISIBLE);
        }
        if (iconId == 0) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setImageResource(iconId);
            ivIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(negativeTxt)) {
            tvNegative.setVisibility(View.GONE);
        } else {
            tvNegative.setText(negativeTxt);
            tvNegative.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(positiveTxt)) {
            tvPositive.setVisibility(View.GONE);
        } else {
            tvPositive.setText(positiveTxt);
            tvPositive.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees the dialog showing. Clicks from any
        // other view return early and leave the dialog open.
        if (v.getId() == R.id.base_dialog_btn_cancel) {
            if (null != negativeListener) {
                negativeListener.onClick(v);
            }
        } else if (v.getId() == R.id.base_dialog_btn_ok) {
            if (null != positiveListener) {
                positiveListener.onClick(v);
            }
        } else {
            return;
        }
        dismiss();
        // Clears the stored Activity reference after dismissal; nothing else in the class reads
        // this field.
        activity = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_layout);
        initView();
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
        // setCancelable(false) has to come after it to keep the back key from cancelling the
        // dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(false);
        updateLayout();
    }


    /**
     * Collects settings through chained setters and applies them to a fresh dialog in build. The
     * same Builder can build several dialogs, and they all share the same listener objects.
     */
    public static class Builder {

        private String title;
        private String desc;
        private int iconId;
        private String positiveTxt;
        private String negativeTxt;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder() {
        }

        /**
         * Returns a dialog that is not yet shown; its views are filled only when onCreate runs.
         */
        public BaseDialog build(Activity activity) {
            BaseDialog baseDialog = new BaseDialog(activity, R.style.BaseDialogTheme);
            baseDialog.title = title;
            baseDialog.negativeTxt = negativeTxt;
            baseDialog.positiveTxt = positiveTxt;
            baseDialog.iconId = iconId;
            baseDialog.desc = desc;
            baseDialog.negativeListener = negativeListener;
            baseDialog.positiveListener = positiveListener;
            return baseDialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        /**
         * 0 means no icon. Any other value must be a drawable resource id, because updateLayout
         * passes it to setImageResource.
         */
        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /**
         * A null or empty txt hides this button even when a listener is given. A text with a null
         * listener still dismisses the dialog on click.
         */
        public Builder setPositiveButton(String txt, View.OnClickListener listener) {
            this.positiveTxt = txt;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String txt, View.OnClickListener listener) {
            this.negativeTxt = txt;
            this.negativeListener = listener;
            return this;
        }
    }
}
