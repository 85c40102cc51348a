/*
 * A LinearLayout confirmation panel that, once inflated from XML, fills its title with HTML-styled
 * text and reports the user's choice through a Boolean callback: false for the cancel view, true
 * for the ok view.
 */
package com.syvotia.main.views;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.syvotia.main.R;

public class ExitConsoleView extends LinearLayout implements View.OnClickListener {

	private Utils.Consumer<Boolean> callback;

	public ExitConsoleView(Context context) {
		this(context, null);
	}

	public ExitConsoleView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExitConsoleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView titleTv = findViewById(R.id.title);
		// FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the single-argument
		// overload.
		titleTv.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
				Html.fromHtml("大人，还有<font color=\"#FF4767\">丰厚的金币和红包奖励</font>未领取，快来领取吧！", Html.FROM_HTML_MODE_LEGACY) :
				Html.fromHtml("大人，还有<font color=\"#FF4767\">丰厚的金币和红包奖励</font>未领取，快来领取吧！"));
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		// A clickable panel consumes taps so they do not reach views beneath it.
		setClickable(true);
	}

	public void setCallback(Utils.Consumer<Boolean> callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			// With no callback set, clicks on either button are ignored.
			if (null == callback) {
				return;
			}
			callback.accept(false);
		} else if (v.getId() == R.id.ok) {
			if (null == callback) {
				return;
			}
			callback.accept(true);
		}
	}
}
