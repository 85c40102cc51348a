/*
 * Shows a full-screen incoming-call overlay that plays a looping, muted video behind the caller's
 * name, number and region/carrier line. It has slide controls to accept or end the call. The
 * inflated layout mView is added to the WindowManager directly, while the FloatingView itself is
 * never attached. show loads the video, fills in the caller, sets the play state in CommonInstants
 * and adds the window. hide releases the player, clears that state and removes the window. Accept,
 * end and close all call hide first, then notify the OnCallListener or report an event.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callshowbase.util.PhoneNumberUtil;
import com.syvotia.module.callvideo.exoplayer.TikTokController;
import com.syvotia.module.callvideo.exoplayer.TikTokRenderViewFactory;

public class FloatingView extends FrameLayout {

    /**
     * Callbacks from the two slide controls: onGet after accepting and onEnd after ending. Both
     * fire after the overlay has been hidden.
     */
    public interface OnCallListener {
        void onGet();

        void onEnd();
    }

    private static final String TAG = "NOTI_VIDEO_PHONE_FloatingView";
    private RelativeLayout mView;
    private WindowManager mWindowManager;
    private Context mContext;
    private boolean mShown = false;

    private TextView mNameView;
    private TextView mNumberView;
    private TextView mInfoView;
    private ImageView mHeadView;
    private ImageView mImageClose;
    private LockSlidingView mAcceptView;
    private LockSlidingView mEndCallView;

    private OnCallListener mListener;

    private VideoView mVideoView;
    private TikTokController mController;
    public MediaPlayer mMediaPlayer;

    public FloatingView(Context context) {
        super(context);
        mContext = context;
        // Inflated without a parent because it becomes the root of its own overlay window in show.
        mView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.callvideo_floating_view, null);

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        mVideoView = mView.findViewById(R.id.video_view);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        // Looping keeps the clip running for as long as the overlay stays up.
        mVideoView.setLooping(true);
        mController = new TikTokController(getContext());
        mVideoView.setVideoController(mController);

        mAcceptView = mView.findViewById(R.id.get_call);
        mEndCallView = mView.findViewById(R.id.end_call);
        mNameView = mView.findViewById(R.id.name_tv);
        mNumberView = mView.findViewById(R.id.number_tv);
        mInfoView = mView.findViewById(R.id.info_tv);
        mHeadView = mView.findViewById(R.id.head_icon);
        mImageClose = mView.findViewById(R.id.image_close);


        mImageClose.setOnClickListener(v -> {
            hide();
            ReportUtil.getInstance().onEvent(mContext, "callpage_off", "click", "");
        });

        mAcceptView.setCallView((LottieAnimationView) mView.findViewById(R.id.iv_call_hold));
        // Order on accept: hide removes the overlay and releases the player, the listener is told,
        // and then the video view is muted.
        mAcceptView.setListener(() -> {
            hide();
            if (mListener != null) {
                mListener.onGet();
            }
            //静音
            setVolumeVilent();
        });

        mEndCallView.setArrowView(mView.findViewById(R.id.iv_call_off_arrow));
        mEndCallView.setCallView((LottieAnimationView) mView.findViewById(R.id.iv_call_off));
        mEndCallView.setListener(() -> {
            hide();
            if (mListener != null) {
                mListener.onEnd();
            }
        });
    }

    public void hide() {
        // A hide before any show, or a repeated hide, returns here without touching the
        // WindowManager.
        if (!mShown) {
            return;
        }
        if (mVideoView != null) {
            mVideoView.release();
        }
        Log.d(TAG, "hide_mVideoView");
        CommonInstants.getInstance().setVideoPlayState(false);
        // If removeView throws, the exception is swallowed and mShown stays true, so a later hide
        // tries again.
        try {
            mHeadView.setImageDrawable(getResources().getDrawable(R.drawable.callvideo_ic_head));
            mMediaPlayer = null;
            mWindowManager.removeView(mView);
            mShown = false;
        } catch (Exception t) {
        }
    }

    @Override
    public boolean isShown() {
        return mShown;
    }

    public void setListener(OnCallListener l) {
        mListener = l;
    }

    /**
     * An empty name or number leaves whatever text the view held before. The info line joins the
     * region and carrier strings with no separator, and PhoneNumberUtil then simplifies the
     * result.
     */
    public void setPerson(String name, String number) {
        if (!TextUtils.isEmpty(name)) {
            mNameView.setText(name);
        }
        if (!TextUtils.isEmpty(number)) {
            mNumberView.setText(number);
        }
        if (!TextUtils.isEmpty(number)) {
            String location = PhoneNumberUtil.getPhoneNumberRegion(number);
            String operator_info = PhoneNumberUtil.getCarrierName(number);
            String info = location + operator_info;
            info = PhoneNumberUtil.simplifyPhoneInfo(info);
            mInfoView.setText(info);
        }
    }

    public void setVolumeVilent(){
        if (mVideoView != null) {
            mVideoView.setMute(true);
        }
    }

    public void show(String number, String name, String videoPath) {
        // Releasing first stops any video left from an earlier show before the new path is set.
        mVideoView.release();
        mVideoView.setUrl(videoPath);
        CommonInstants.getInstance().setVideoPlayState(true);
        setPerson(name, number);
        mVideoView.start();
        mVideoView.setMute(true);
        mAcceptView.setVisible();
        mEndCallView.setVisible();
        Log.d("CallVideoCore", "show incomingNumber=" + number + " name=" + name);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for such windows, so
        // TYPE_SYSTEM_ALERT is used only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        /*参数*/
        int flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_DITHER |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        // These flags dim what is behind the window, show it over the lock screen and let it
        // extend past the screen insets. Without FLAG_NOT_FOCUSABLE the window can take focus,
        // unlike LockGuideView.
        params.flags = flags;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // Hides the status and navigation bars. Immersive sticky lets a swipe bring them back
        // briefly.
        int visibility = mView.getSystemUiVisibility() | SYSTEM_UI_FLAG_FULLSCREEN |
                SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        mView.setSystemUiVisibility(visibility);
        try {
            // A failed add, for example without overlay permission, is only printed.
            mWindowManager.addView(mView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mShown is set even if addView threw. hide will then call removeView, and any exception
        // from it is caught.
        mShown = true;
        ReportUtil.getInstance().onEvent(mContext, "callpage_off", "show", "");
    }
}
