// Stand-in for the icon-only tab item of the PagerBottomTabStrip fork the app uses: one icon, no
// title, with a dot badge.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class OnlyIconItemView extends BaseTabItem {

    private final ImageView mIcon;
    private final View mDot;
    private Drawable mDefaultDrawable;
    private Drawable mCheckedDrawable;
    private boolean mChecked;

    public OnlyIconItemView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mIcon = new ImageView(context);
        int size = Math.round(40 * density);
        addView(mIcon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        mDot = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFF44336);
        mDot.setBackground(round);
        mDot.setVisibility(GONE);
        int dot = Math.round(8 * density);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = Math.round(20 * density);
        addView(mDot, dotParams);
    }

    public void initialize(int drawableRes, int checkedDrawableRes) {
        mDefaultDrawable = ContextCompat.getDrawable(getContext(), drawableRes);
        mCheckedDrawable = ContextCompat.getDrawable(getContext(), checkedDrawableRes);
        mIcon.setImageDrawable(mChecked ? mCheckedDrawable : mDefaultDrawable);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mIcon.setImageDrawable(checked ? mCheckedDrawable : mDefaultDrawable);
    }

    @Override
    public void setMessageNumber(int number) {
        mDot.setVisibility(number > 0 ? VISIBLE : GONE);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        mDot.setVisibility(hasMessage ? VISIBLE : GONE);
    }

    @Override
    public void setDefaultDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
        if (!mChecked) {
            mIcon.setImageDrawable(drawable);
        }
    }
}
