/*
 * A settings row that inflates its own layout, fills the icon and title from XML attributes or
 * setters, and runs a caller-supplied Runnable when the row is tapped. The constructor wires
 * everything: the layout is inflated, the click listener is attached, and the styled attributes
 * are applied. After that, setClickRunnable, setImage and setTitle can be called in any order to
 * change the row.
 */
package com.syvotia.module.calluser.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvotia.module.callshow.R;

public class CalluserSettingsItemView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "CallUserSettingsItem";

    private ImageView mImageView;
    private TextView mTitle;

    /**
     * Set by setClickRunnable; while it is null, a tap only logs.
     */
    private Runnable mClickRunnable;

    public CalluserSettingsItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root and attach, inflate adds the layout as children of this view and
        // returns this view itself, so the listener set next covers the whole row.
        View view = layoutInflater.inflate(R.layout.calluser_settings_item_view, this);
        view.setOnClickListener(this);
        mImageView = (ImageView) view.findViewById(R.id.iv_icon);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        TypedArray typedArray = null;
        if (attrs != null) {
            // The title attribute is read with getString, so a missing attribute gives a null
            // title, and a missing icon id gives 0.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalluserSettingsItemView);
            mImageView.setImageResource(typedArray.getResourceId(R.styleable.CalluserSettingsItemView_calluser_icon_id,0));
            mTitle.setText(typedArray.getString(R.styleable.CalluserSettingsItemView_calluser_title_id));
        }
        // The TypedArray exists only when attrs was non-null, and it is recycled once both values
        // have been read.
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG,"onClick");
        if (mClickRunnable != null) {
            mClickRunnable.run();
        }
    }

    public void setClickRunnable(Runnable runnable){
        mClickRunnable = runnable;
    }
    public void setImage(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setImage(@NonNull Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setTitle(String title){
        mTitle.setText(title);
    }
}
