/*
 * Shows the license consent panel once it is inflated from XML: a title carrying the app name, a
 * height-capped list of permissions, and a hint text with tappable links. onFinishInflate calls
 * initView, which looks up child views by id, so the layout must contain those ids. The agree and
 * disagree buttons report true or false to the Consumer given to setCallback. Link taps open the
 * agreement or privacy page through UserLicenseAndPolicy. showDisagreeConfirm builds a
 * confirmation dialog once and reuses it.
 */
package com.syvotia.main.license;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.syvotia.base.dialog.BaseDialog;
import com.syvotia.main.R;
import com.syvotia.main.product.ProductConfig;
import com.syvotia.runtime.PermissionAdapter;
import com.syvotia.runtime.PermissionLoader;

public class LicenseView extends RelativeLayout implements View.OnClickListener {

    private View
            main_user_license_disagree,
            main_user_license_agree;
    private TextView main_user_license_app_title,
            main_user_license_hint_content;

    private RecyclerView user_permission_list;

    /**
     * Receiver of the consent result; while it is null, button taps and the dialog's cancel do
     * nothing.
     */
    private Utils.Consumer<Boolean> mCallback;
    /**
     * Created on first use by showDisagreeConfirm and reused on later calls.
     */
    private BaseDialog mDisagreeeDialog;

    public LicenseView(Context context) {
        this(context, null);
    }

    public LicenseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LicenseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns {start, end} of the first occurrence of who. Example: target "Read A and B" with who
     * "A" gives {5, 6}. If who is absent, start is -1 and end is who.length() - 1.
     */
    private int[] getIndex(String target, String who) {
        int start = target.indexOf(who);
        return new int[]{start, who.length() + start};
    }

    private void initSpannable(TextView textView) {
        String arg1 = getResources().getString(R.string.main_user_license_content_user);
        String arg2 = getResources().getString(R.string.main_user_license_content_security);
        String target = getResources().getString(R.string.main_user_license_content);
        SpannableStringBuilder content_str = spannableString(target, arg1, arg2);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would only be coloured.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(content_str);
    }

    private void initView() {
        main_user_license_disagree = this.findViewById(R.id.main_user_license_disagree);
        main_user_license_agree = this.findViewById(R.id.main_user_license_agree);
        main_user_license_disagree.setOnClickListener(this);
        main_user_license_agree.setOnClickListener(this);
        main_user_license_hint_content = (TextView) findViewById(R.id.main_user_license_hint_content);
        main_user_license_app_title = (TextView) findViewById(R.id.main_user_license_title);
        String title = getResources().getString(R.string.main_user_license_title_txt);
        // The title resource is a format pattern; the app name fills its placeholder.
        main_user_license_app_title.setText(String.format(title, AppUtils.getAppName()));
        user_permission_list = findViewById(R.id.main_permission_list);
        // Maximum pixel height for the permission list, captured by the layout manager below.
        final int maxHeight = getResources().getDimensionPixelSize(R.dimen.main_permission_license_dialog_max_height);
        PermissionAdapter adapter = new PermissionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                // Replaces the height spec with AT_MOST maxHeight, so the list sizes to its items
                // up to that cap and scrolls beyond it. The width spec passes through unchanged.
                super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
            }
        };
        // The list items come from PermissionLoader, keyed by ProductConfig.getPermissionInfo().
        adapter.setData(PermissionLoader.getPermissionItemsFromKey(getContext(), ProductConfig.getPermissionInfo()));
        user_permission_list.setLayoutManager(layoutManager);
        user_permission_list.setAdapter(adapter);
        initSpannable(main_user_license_hint_content);
    }

    private boolean showDisagreeConfirm(Context context) {
        if (mDisagreeeDialog == null) {
            BaseDialog.Builder builder = new BaseDialog.Builder();
            builder.setTitle(getResources().getString(R.string.main_user_license_disagree_confirm_cotent))
                    .setNegativeButton(getResources().getString(R.string.main_user_license_disagree_confirm_cancel), view -> {
                        if (mCallback != null) {
                            // Confirming the refusal reports false, the same as the disagree
                            // button; the positive button's handler does nothing.
                            mCallback.accept(false);
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.main_user_license_disagree_confirm_ok), view -> {
                    });
            // The cast requires the context to be an Activity; any other Context type throws
            // ClassCastException.
            mDisagreeeDialog = builder.build((Activity) context);
        }
        mDisagreeeDialog.show();
        return true;
    }

    private class MyClickableSpan extends ClickableSpan {
        int mType;

        MyClickableSpan(int type) {
            mType = type;
        }

        @Override
        public void onClick(View widget) {
            // mType picks the document: TYPE_AGREEMENT opens the user agreement and
            // TYPE_PRIVACY_POLICY the privacy policy.
            UserLicenseAndPolicy.viewLicenseOrPolicy(getContext(), mType);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Draws the span in the paint's link colour without the default underline.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * @param all  全部字符串
     * @param arg1 需要着色的第一个字符串
     * @param arg2 需要着色的第二个字符串
     * @return
     */
    private SpannableStringBuilder spannableString(String all, String arg1, String arg2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(all);

        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.main_license_desc_color));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.main_license_desc_color));

        int[] index1 = getIndex(all, arg1);
        int[] index2 = getIndex(all, arg2);
        // If a phrase is missing, its start is -1 and setSpan throws. The catch prints the trace,
        // and any span not yet set is left off while the text still shows.
        try {
            // Each range gets both a click span and a colour span of main_license_desc_color.
            builder.setSpan(new MyClickableSpan(UserLicenseAndPolicy.TYPE_AGREEMENT), index1[0], index1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span1, index1[0], index1[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.setSpan(new MyClickableSpan(UserLicenseAndPolicy.TYPE_PRIVACY_POLICY), index2[0], index2[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span2, index2[0], index2[1], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons are ignored.
        if (view.getId() == R.id.main_user_license_disagree) {
            if (mCallback != null) {
                mCallback.accept(false);
            }
        } else if (view.getId() == R.id.main_user_license_agree) {
            if (mCallback != null) {
                mCallback.accept(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * A null callback makes both buttons and the dialog's cancel do nothing, so set it before the
     * panel is shown.
     */
    public void setCallback(Utils.Consumer<Boolean> callback) {
        mCallback = callback;
    }
}
