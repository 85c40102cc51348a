/*
 * Lets the user paste or auto-detect a shared link, picks a parser for it, resolves its redirect
 * on an IO thread and loads the result in a web view whose HTML is handed to the parser. A
 * successful parse opens the resolved video in DetailActivity. While parsing, a full-screen popup
 * blocks input and an 18-second Timer bounds the attempt. The flags mTimeout and mParsingVideo
 * decide whether late callbacks and timer tasks still act, and each outcome is reported as a
 * "parse" event.
 */
package com.syvotia.module.videocreation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.syvotia.module.videocreation.parse.Parser;
import com.syvotia.module.videocreation.parse.ParserFactory;
import com.syvotia.module.videocreation.parse.callback.ParseCallback;
import com.syvotia.module.videocreation.parse.error.ParseError;
import com.syvotia.module.videocreation.utils.ClipboardUtil;
import com.syvotia.module.videocreation.utils.KWebView;
import com.syvotia.module.videocreation.utils.UrlUtil;
import com.dalrira.androidx.app.PromptDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoCreateActivity extends AppCompatActivity {
	private static final String TAG = VideoCreateActivity.class.getSimpleName();
	/**
	 * 1000 ms × 3 = 3000 ms that the failure popup stays up before it is dismissed.
	 */
	private static final int ERROR_POPUP_WINDOW_SHOW_TIME = (int) (TimeUnit.SECONDS.toMillis(1L) * 3);
	/**
	 * 1000 ms × 18 = 18000 ms allowed per parse attempt before the timeout path shows the error.
	 */
	private static final int PARSE_URL_MAX_PERIOD = (int) (TimeUnit.SECONDS.toMillis(1L) * 18);
	/**
	 * Cleared before each attempt, so only the newest redirect lookup can load a page, and cleared
	 * in onDestroy.
	 */
	private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	private final ParserFactory mParserFactory = new ParserFactory();
	private String mLastSharedText;
	private EditText mEditText;
	private Button mParseBtn;
	private KWebView mWebView;
	private Parser mParser;
	private ParseCallback mCallback;
	/**
	 * Set by the timeout task and by onDestroy; parse callbacks drop their result once it is true.
	 * startParseVideo resets it.
	 */
	private boolean mTimeout;
	/**
	 * Replaced for each attempt and again by showParseError; timer tasks compare against it to
	 * know if they are still current.
	 */
	private Timer mTimer;
	private View mPopContentview;
	private PopupWindow mPopWindow;
	/**
	 * True from a started attempt until success or error; while true, back presses are ignored.
	 */
	private boolean mParsingVideo = false;

	/**
	 * Waits 2000 ms before dismissing the popup and restoring the button, so the popup stays
	 * briefly while DetailActivity opens. Called on the UI thread, so the Handler posts back to
	 * the main looper.
	 */
	private void finishParseVideo() {
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			if (!isFinishing()) {
				if (mPopWindow != null) {
					mPopWindow.dismiss();
					mPopWindow = null;
				}
			}

			mParseBtn.setText(getText(R.string.videocreation_parse_url));
			mParseBtn.setEnabled(true);
		}, 2000);
	}

	private void handleFinshParse(String redirectUrl) {
		SLog.d(TAG, "handleFinshParse, url = " + redirectUrl);
		long currentTimeMillis = System.currentTimeMillis();
		CallVideoBean.DataBean dataBean = new CallVideoBean.DataBean();
		dataBean.setUrl(redirectUrl);
		// The current time in milliseconds serves as the bean's id, so two parses in the same
		// millisecond would share an id.
		dataBean.setId(String.valueOf(currentTimeMillis));
		// go to video play activity
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("wallpaper_entry", dataBean);
		intent.putExtra("type", "thrid_path");
		startActivity(intent);
	}

	private void initViews() {
		mEditText = findViewById(R.id.videocreation_text_input);
		mWebView = findViewById(R.id.webView);
		mParseBtn = findViewById(R.id.videocreation_parse_video);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(v -> finish());
		TextView rightMenu = findViewById(R.id.tv_right_menu);
		rightMenu.setOnClickListener(v -> {
			Intent intent = new Intent(this, HistoryVideosActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});
	}

	private void initWebView() {
		// Parser callbacks may arrive off the main thread, so both post to the UI thread before
		// touching views or flags.
		mCallback = new ParseCallback() {
			@Override
			public void error(final ParseError error) {
				runOnUiThread(() -> {
					if (!mTimeout) {
						mTimer.cancel();
						SLog.d("ParseVideo", "ParseError, code = " + error.getCode());
						// This error code starts a whole new attempt with a fresh timer and
						// redirect lookup rather than failing; any other code shows the failure
						// popup.
						if (error.getCode() == ParseError.VIDEO_TAG_NULL.getCode()) {
							parseVideoInner();
						} else {
							showParseError();
						}
					}
				});
			}

			@Override
			public void success(final String redirectUrl) {
				runOnUiThread(() -> {
					if (!mTimeout) {
						mTimer.cancel();
						onResultEventReport(true);
						finishParseVideo();
						handleFinshParse(redirectUrl);
						mParsingVideo = false;
					}
				});
			}
		};

		// Every page the web view reports is parsed by the mParser chosen in startParseVideo,
		// which is set before any URL is loaded.
		mWebView.setHtmlCallback(html -> mParser.parseHtml(html, mCallback));

		mParseBtn.setOnClickListener(view -> startParseVideo());
	}

	private void onClickEventReport() {
		Map<String, String> params = new HashMap<>();
		params.put("button", "");
		ReportUtil.getInstance().onEvent(this, "parse", params);
	}

	private void onResultEventReport(boolean result) {
		Map<String, String> params = new HashMap<>();
		params.put("result", result ? "success" : "fail");
		ReportUtil.getInstance().onEvent(this, "parse", params);
	}

	private void parseVideoInner() {
		// A new Timer per attempt. When it fires, it marks the attempt timed out and shows the
		// error on the UI thread, unless the attempt has already ended or been replaced.
		mTimer = new Timer();
		// Captured so the task can tell whether a newer attempt or showParseError has since
		// replaced mTimer.
		final Timer timer = mTimer;
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> {
					// Acts only if this timer is still current, the attempt is still running and
					// no timeout was already handled, so a stale timer cannot show a second error.
					if (mTimer == timer && mParsingVideo && !mTimeout) {
						mTimeout = true;
						showParseError();
					}
				});
			}
		}, PARSE_URL_MAX_PERIOD);
		mParseBtn.setText(R.string.videocreation_parsing);
		mParseBtn.setEnabled(false);

		// Disposes any earlier lookup so a slow previous redirect cannot load after this one.
		mCompositeDisposable.clear();
		mCompositeDisposable.add(Flowable.create(new FlowableOnSubscribe<String>() {

			@Override
			public void subscribe(FlowableEmitter<String> emitter) {
				// Runs on Schedulers.io() because of subscribeOn, so the blocking redirect lookup
				// stays off the main thread.
				String redirectUrl = UrlUtil.getRedirectUrl(mParserFactory.getUrl());
				SLog.d("ParseVideo", "redirectUrl = " + redirectUrl);
				emitter.onNext(redirectUrl);
				emitter.onComplete();
			}
		}, BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io()).subscribe(s -> mWebView.loadUrl(s)));
	}

	/**
	 * Dims the activity window: 0.4 while the popup is shown and back to 1 when it is dismissed.
	 */
	private void setBackgroundAlpha(float f) {
		// set window alpha
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.alpha = f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(attributes);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void showParseError() {
		// Ends the attempt, swaps the popup from its loading layout to its failure layout and
		// makes it touchable and dismissible by outside taps.
		mParsingVideo = false;
		ConstraintLayout loadingLayout =
				mPopContentview.findViewById(R.id.loading_layout);
		loadingLayout.setVisibility(View.GONE);
		ConstraintLayout loadingFailLayout =
				mPopContentview.findViewById(R.id.loading_fail_layout);
		loadingFailLayout.setVisibility(View.VISIBLE);

		// update popup window layout
		if (mPopWindow != null) {
			mPopWindow.setTouchable(true);
			mPopWindow.setFocusable(true);
			mPopWindow.setOutsideTouchable(true);
			if (!isFinishing()) {
				mPopWindow.update();
			}

		}

		// Replaces mTimer, so a pending parse timer no longer passes its identity check; this one
		// only closes the popup after 3000 ms.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> {
					if (VideoCreateActivity.this != null
							&& !VideoCreateActivity.this.isFinishing()
							&& mPopWindow != null) {
						mPopWindow.dismiss();
						mPopWindow = null;
					}

				});
			}
		}, ERROR_POPUP_WINDOW_SHOW_TIME);
		mParseBtn.setText(getText(R.string.videocreation_parse_url));
		mParseBtn.setEnabled(true);
		onResultEventReport(false);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void showPopWindow() {
		// The popup covers the whole screen and starts in its loading state; showParseError later
		// changes the same content view.
		mPopContentview = LayoutInflater.from(this)
				.inflate(R.layout.videocreation_popup, null, false);
		mPopContentview.setFocusable(true);
		mPopContentview.setFocusableInTouchMode(true);
		mPopWindow = new PopupWindow(mPopContentview,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		setBackgroundAlpha(0.4f);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(false);
		mPopWindow.setOutsideTouchable(false);
		//Clicks on elements and realms outside the outer layout PopWindow are not closed
		mPopWindow.setTouchInterceptor((v, event) -> true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
		mPopWindow.update();
		//Set the opacity of the window back when closed
		mPopWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
	}

	/**
	 * Order matters: the input is validated and a parser chosen before any old timer or popup is
	 * torn down, so an empty or unsupported link only shows a toast.
	 */
	private void startParseVideo() {
		onClickEventReport();
		InputMethodManager im = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (im != null) {
			im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		// Reset before validation, so even an attempt that ends in a toast leaves the timeout flag
		// cleared for the next one.
		mTimeout = false;
		String url = UrlUtil.getUrl(mEditText.getText().toString());
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, R.string.videocreation_url_not_found, Toast.LENGTH_SHORT).show();
			return;
		}

		mParser = mParserFactory.getParser(url);
		if (mParser == null) {
			Toast.makeText(this, R.string.videocreation_url_not_support, Toast.LENGTH_SHORT).show();
			return;
		}
		// Marked before the popup and timer exist so that back presses are blocked from this point
		// on.
		mParsingVideo = true;
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Dismissing the old popup runs its dismiss listener, restoring alpha before showPopWindow
		// dims the window again.
		if (mPopWindow != null) {
			mPopWindow.dismiss();
		}
		showPopWindow();
		parseVideoInner();
	}

	@Override
	public void onBackPressed() {
		// While a parse runs, back does nothing; the user waits for success, error or timeout.
		if (!mParsingVideo) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysbarUtil.initBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videocreation_activity);
		initViews();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the flag makes any parse callback that arrives after destruction do nothing.
		mTimeout = true;
		mCompositeDisposable.clear();
		if (mTimer != null) {
			mTimer.cancel();
		}
		try {
			// Dismissal is guarded because the window may already be detached during destruction;
			// the field is cleared either way.
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
		} catch (Exception ignored) {
		} finally {
			mPopWindow = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only on gaining focus with clipboard text different from the last seen value does the
		// code go on, so the same copied link prompts once, not on every return to the screen.
		String text = ClipboardUtil.getClipboardText(this);
		if (hasFocus) {
			if (TextUtils.isEmpty(mLastSharedText) || !mLastSharedText.equals(text)) {
				mLastSharedText = text;
			} else {
				return;
			}
		} else {
			return;
		}
		//Offer to paste a supported link found in the clipboard
		if (mParserFactory.isSupportPlatform(text)) {
			PromptDialog.Builder dialogBuilder = new PromptDialog.Builder(
					this);
			View view = LayoutInflater.from(this)
					.inflate(R.layout.videocreation_alert_dialog_layout, null);
			ImageView iconIv = view.findViewById(R.id.alert_icon);
			iconIv.setImageResource(R.drawable.link_logo);
			TextView msgTv = view.findViewById(R.id.alert_msg);
			msgTv.setText(R.string.videocreation_auto_detect_url);
			dialogBuilder.setView(view);
			dialogBuilder.setCancelable(true);
			dialogBuilder.setPositiveButton(R.string.videocreation_auto_paste, (dialog, which) -> {
				ClipboardUtil.clearClipboardText(this);
				// mLastSharedText holds the clipboard text read above, so the pasted value is
				// exactly what was detected; parsing then starts as if the button had been
				// pressed.
				mEditText.setText(mLastSharedText);
				dialog.dismiss();
				startParseVideo();
			});
			dialogBuilder.setNegativeButton(R.string.videocreation_cancel,
					(dialog, which) -> dialog.dismiss());

			PromptDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
			Window dialogWindow = alertDialog.getWindow();
			Display defaultDisplay = getWindowManager().getDefaultDisplay();

			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// The dialog takes 85% of the display width, e.g. 1080 px × 0.85 = 918 px.
			params.width = (int) (defaultDisplay.getWidth() * 0.85);
			params.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(params);
		}
	}
}
