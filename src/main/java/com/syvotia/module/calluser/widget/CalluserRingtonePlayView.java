/*
 * An image view that can be created from layout XML and registers itself as a click listener; the
 * constructor passes context and attributes straight to the base image view.
 */
package com.syvotia.module.calluser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CalluserRingtonePlayView extends AppCompatImageView implements View.OnClickListener {

    public CalluserRingtonePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
    }

}
