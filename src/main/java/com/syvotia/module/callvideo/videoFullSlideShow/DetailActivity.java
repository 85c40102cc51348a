/*
 * Shows one call video from the launching intent full screen and in a loop, and lets the user
 * apply it as a call screen or as a live wallpaper. onCreate reads the intent, binds the views and
 * starts playback. A current-use or local video then has its action buttons revealed at once; an
 * online video is queued as a download task instead. Each action button first checks that the
 * video file exists, and for online videos this check switches the URI to the download path. On
 * stop the player is released and the mOnPause flag is set, so onResume supplies the source again;
 * the controller callback hides the loading animation once playing starts.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.exoplayer.util.PlayerUtils;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.recyclevideo.VodControlView;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.PreloadManager;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callshowbase.util.ToastUtil;
import com.syvotia.module.callvideo.VideoDownloadTask;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.exoplayer.TikTokController;
import com.syvotia.module.callvideo.exoplayer.TikTokRenderViewFactory;
import com.syvotia.module.callvideo.exoplayer.VideoDownloadHelper;
import com.syvotia.module.callvideo.livewallpaper.VideoWallPaperService;

import java.io.File;
import java.io.Serializable;

/**
 * The TikTokController built in initSimpleView is given this activity, and player states arrive
 * through onPlayStateChanged.
 */
public class DetailActivity extends AppCompatActivity implements TikTokController.onPlayStateChanged {

    /**
     * Passed to SettingsCompletedActivity.start when the wallpaper service is already running;
     * onActivityResult compares against the constant of VideoPopupWindow instead.
     */
    public static final int REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY = 11113;
    /**
     * Request code for the contact picker that is opened after the contacts permission is granted.
     */
    public static final int REQUEST_ID_PICK_VIDEO_CONTACT = 0;

    /**
     * Deserialized from the "wallpaper_entry" extra; when it is null, handleIntent finishes the
     * activity.
     */
    private CallVideoBean.DataBean mEntry;

    private View mSimpleIconStart;
    public View mCallingPreview;
    /**
     * Read from the "type" extra; "current_use" and "local_video" set the two flags below,
     * compared ignoring case.
     */
    private String mType = "";
    private boolean mIsFromCallUser = false;
    private boolean mIsFromLocalVideo = false;
    /**
     * Set when playback is paused or released in onPause or onStop. onResume then sets the source
     * again and starts it, and finishDownloadVideoWallpaper skips starting while the flag is set.
     */
    private boolean mOnPause = false;

    private VideoPopupWindow mVideoPopupWindow;

    private View mActionBar;
    private View mMainContent;

    private View mBottomBar;
    private View mBackButton;
    private View mSetCallPhone;
    private View mSetVideoWallpaper;
    private View mSelectBgMusic;

    private LottieAnimationView lottie_animation_view;
    private TextView lottie_animation_text;

    private Uri mGifUri;
    /**
     * Starts as the entry URL. For online videos checkFileExist() replaces it with the download
     * path, so later wallpaper and popup steps use the local file.
     */
    private Uri mSimpleVideoUri;
    /**
     * Set in setShow only when the URI has a non-empty path; otherwise it keeps its earlier value,
     * which starts as null and fails the path check.
     */
    private String mVideoPath;
    private ImageView mVideoPreview;
    private VideoView mSimpleVideoView;
    /**
     * Only read, as the number formatted into the missing-file toast of the path check.
     */
    private int mProgress = 0;

    private TikTokController mController;
    private static final String TAG = "DetailActivity";
    /**
     * Reset to 0 before applying the wallpaper; 0 is stored as the silent flag and sent as
     * "volume_length".
     */
    public int mVolumeLength = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        SysbarUtil.setStatusBarTransparent(this);//增加沉浸式状态栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callvideo_activity_detail);

        // Order matters: initViews reads mIsFromLocalVideo for the music button, initSimpleView
        // reads mSimpleVideoUri, and initSimpleVideoUri needs the views bound by both init
        // methods.
        handleIntent();
        initViews();
        initSimpleView();
        initSimpleVideoUri();
    }

    /**
     * Current-use and local videos check the path of mSimpleVideoUri; a null URI or an empty path
     * passes as true. Online videos look up the download task by the entry URL and must pass the
     * task check, after which mSimpleVideoUri points at the downloaded file.
     */
    private boolean checkFileExist() {
        if (mIsFromCallUser || mIsFromLocalVideo) {
            if (mSimpleVideoUri != null && !TextUtils.isEmpty(mSimpleVideoUri.getPath())) {
                if (!checkFileExist(this, mSimpleVideoUri.getPath())) {
                    Log.e(TAG, "mSimpleVideoUri file_not_eixist");
                    return false;
                }
            }
        } else {
            VideoDownloadTask task = VideoDownloadHelper.getInstance().getTask(mEntry.getUrl());
            if (!checkFileExist(this, task)) {
                return false;
            }
            mSimpleVideoUri = Uri.parse(task.getDownloadPath());
        }
        return true;
    }

    /**
     * Returns false with a toast when there is no task, the raw URL is empty, the context is null,
     * or the file is missing. A task reported as successful still fails if its file was deleted.
     * Any exception returns false without a toast.
     */
    private boolean checkFileExist(Context context, VideoDownloadTask task) {
        try {
            if (task == null) {
                showToast(String.format(getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task != null ? task.getProgress() : 0));
                return false;
            } else {
                File videoFile = new File(task.getDownloadPath());
                if (TextUtils.isEmpty(task.mRawUrl) || context == null) {
                    showToast(String.format(getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task.getProgress()));
                    return false;
                } else {
                    if (task.isDownloadSuccess() || videoFile.exists()) {
                        if (!videoFile.exists()) {
                            showToast(String.format(getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task.getProgress()));
                            return false;
                        }
                    } else {
                        showToast(String.format(getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task.getProgress()));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * An empty path or a null context returns false without a toast; a missing file shows a toast
     * through ToastUtil and returns false.
     */
    private boolean checkFileExist(Context context, String videoPath) {
        try {
            if (!TextUtils.isEmpty(videoPath) && context != null) {
                File videoFile = new File(videoPath);
                if (!videoFile.exists()) {
                    ToastUtil.showToast(context, String.format(getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), mProgress));
                    Log.e(TAG, "mSimpleVideoUri file_not_eixist");
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Places the toast at the bottom, raised by a fifth of the screen height; on a 2400px-tall
     * display it sits 480px above the bottom edge.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        toast.setGravity(Gravity.BOTTOM, 0, outSize.y / 5);
        toast.show();
    }

    private void selectVideoContact() {
        // Opens the system contact picker over all contacts.
        final Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_ID_PICK_VIDEO_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings-completed screen (VideoPopupWindow's request code) or from
        // request 11114 dismisses the shared popup.
        if (requestCode == VideoPopupWindow.REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY) {
            VideoPopupWindow.getInstance(this).dismiss();
        }

        if (requestCode == 11114) {
            VideoPopupWindow.getInstance(this).dismiss();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The transparent status bar is applied again each time the window regains focus.
            SysbarUtil.setStatusBarTransparent(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        // The player is paused and released, and the shared popup is dismissed so it is not left
        // showing after this activity is gone.
        mSimpleVideoView.pause();
        mSimpleVideoView.release();
        VideoPopupWindow.getInstance(this).dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSimpleVideoView != null) {
            mSimpleVideoView.pause();
            // mOnPause is set only when the player exists, so onResume does not try to set a
            // source on a missing view.
            mOnPause = true;
        }
        // The global play state is cleared in both onPause and onStop, but it is set to true only
        // in initSimpleView.
        CommonInstants.getInstance().setVideoPlayState(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local sources show the video view and hide the still preview; the start icon is hidden
        // in every case.
        if (mIsFromCallUser || mIsFromLocalVideo) {
            mSimpleIconStart.setVisibility(View.GONE);
            mVideoPreview.setVisibility(View.GONE);
            mSimpleVideoView.setVisibility(View.VISIBLE);
        } else {
            mSimpleIconStart.setVisibility(View.GONE);
        }
        // Playback was released on pause/stop, so the source has to be set again
        if (mSimpleVideoView != null && mOnPause) {
            mSimpleVideoView.setUrl(mSimpleVideoUri.toString());
            mSimpleVideoView.start();
            mOnPause = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mSimpleVideoView != null) {
            // Release frees the player instead of pausing it, so mOnPause is set and onResume has
            // to supply the URL again.
            mSimpleVideoView.release();
            mOnPause = true;
        }
        CommonInstants.getInstance().setVideoPlayState(false);
        super.onStop();
    }

    private void initSystemUIBar() {
        final Window window = getWindow();
        // From Android P on, content may extend into the short-edge display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = window.getDecorView();
        // The sticky immersive and fullscreen flags are ORed onto the current flags, so other
        // system UI flags are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * An empty pvurl leaves mGifUri null. An entry with an empty URL, or no entry at all, shows a
     * toast and calls finish; the rest of onCreate still runs, and initSimpleVideoUri returns
     * early on a null entry.
     */
    private void handleIntent() {
        final Intent intent = getIntent();
        final Serializable data = intent.getSerializableExtra("wallpaper_entry");
        mEntry = (CallVideoBean.DataBean) data;

        mType = intent.getStringExtra("type");
        mIsFromCallUser = mType.equalsIgnoreCase("current_use");
        mIsFromLocalVideo = mType.equalsIgnoreCase("local_video");

        if(mEntry != null) {
            mGifUri = !TextUtils.isEmpty(mEntry.getPvurl())?Uri.parse(mEntry.getPvurl()):null;
            mSimpleVideoUri = !TextUtils.isEmpty(mEntry.getUrl())?Uri.parse(mEntry.getUrl()):null;
            if(mSimpleVideoUri == null){
                ToastUtil.showToast(this, R.string.callvideo_qiku_file_not_eixist);
                finish();
            }
        } else {
            ToastUtil.showToast(this, R.string.callvideo_qiku_file_not_eixist);
            finish();
        }

       // Any ringtone playback is paused by force whenever this screen opens.
       RingPlayer.get().pauseRingByForce(getApplicationContext());
    }

    /**
     * Local sources reveal the actions at once. For online videos the target file is "<app
     * text>-<nm>-<id>.mp4" in the video external files directory, or "<app text><id>.mp4" when nm
     * is empty; with nm "Rain" and id 42 that gives "<app text>-Rain-42.mp4".
     */
    private void initSimpleVideoUri() {
        Log.d(TAG, "onClick mEntry = " + mEntry);
        if (mEntry == null) return;
        if (mIsFromCallUser || mIsFromLocalVideo) {
            finishDownloadVideoWallpaper();
        } else {
            String qiKuVideoFileName = !TextUtils.isEmpty(mEntry.getNm()) ? "-" + mEntry.getNm() + "-" : "";
            qiKuVideoFileName = getResources().getString(R.string.callshowbase_app_text) + qiKuVideoFileName;
            String qikuDownloadVideoPath = PathUtil.getVideoCreationExternalFilesDir(this) + File.separator + qiKuVideoFileName + mEntry.getId() + ".mp4";
            boolean isQiKuLocalVideoFileExit = new File(qikuDownloadVideoPath).exists();
            boolean isLocalFile = false;
            if (isQiKuLocalVideoFileExit) {
                SLog.d(TAG, "mReplayOnLocal is true.so looping on local video!");
                mSimpleVideoView.setLooping(true);
            }
            // An existing download is played from disk; otherwise PreloadManager supplies the play
            // URL for the remote address.
            String videoUrl = isQiKuLocalVideoFileExit?qikuDownloadVideoPath:PreloadManager.getInstance(this).getPlayUrl(mEntry.getUrl());
            mSimpleVideoView.setUrl(videoUrl);
            isLocalFile = new File(qikuDownloadVideoPath).exists();
            // The download helper is reset before the single task is added, starting at progress 0
            // and flagged by whether the target file already exists.
            VideoDownloadHelper.getInstance().reset();
            VideoDownloadHelper.getInstance().addVideoDownloadTask(mEntry.getUrl(), 0, qikuDownloadVideoPath, isLocalFile);
        }
    }

    /**
     * Binds the player, sets the render factory, looping and a controller with a VodControlView,
     * sets the URI when one is known, marks the global play state true and starts playback.
     */
    private void initSimpleView() {
        mSimpleVideoView = findViewById(R.id.video_view);
        mSimpleIconStart = findViewById(R.id.ic_start_simple);
        mVideoPreview = findViewById(R.id.video_preview_simple);
        mSimpleVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mSimpleVideoView.setLooping(true);
        mController = new TikTokController(this);
        mController.addControlComponent(new VodControlView(this));
        mSimpleVideoView.setVideoController(mController);

        if(mSimpleVideoUri != null){
            mSimpleVideoView.setUrl(mSimpleVideoUri.toString());//设置视频地址
        }

        mSimpleVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles between the calling preview and the action buttons, plus the music
                // button for local videos. While the buttons are still GONE before the download
                // finishes, the check fails, so the first tap makes them visible.
                if(mSetVideoWallpaper.getVisibility() == View.VISIBLE
                    && mSetCallPhone.getVisibility() == View.VISIBLE){
                    mCallingPreview.setVisibility(View.VISIBLE);
                    mSetVideoWallpaper.setVisibility(View.INVISIBLE);
                    mSetCallPhone.setVisibility(View.INVISIBLE);
                    if (mIsFromLocalVideo) {
                        mSelectBgMusic.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mCallingPreview.setVisibility(View.INVISIBLE);
                    mSetVideoWallpaper.setVisibility(View.VISIBLE);
                    mSetCallPhone.setVisibility(View.VISIBLE);
                    if (mIsFromLocalVideo) {
                        mSelectBgMusic.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        CommonInstants.getInstance().setVideoPlayState(true);
        mSimpleVideoView.start();
    }

    private void initViews() {

        lottie_animation_view = findViewById(R.id.lottie_animation_view);
        lottie_animation_text = findViewById(R.id.lottie_animation_text);

        mActionBar = findViewById(R.id.video_wallpaper_actionbar);
        mBottomBar = findViewById(R.id.video_wallpaper_bottom_bar);
        mCallingPreview = findViewById(R.id.tiktok_calling_preview);

        mBackButton = findViewById(R.id.backpress_btn);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSetCallPhone = findViewById(R.id.set_call_phone);

        mSetCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five permission checks must pass before the file check and the popup in
                // setShow; if any one fails, every permission is requested instead.
                if (PermissionManager.getInstance().isSettingsEnabled(DetailActivity.this)
                        && PermissionManager.getInstance().isContactEnabled(DetailActivity.this)
                        && PermissionManager.getInstance().checkEssential(DetailActivity.this)
                        && PermissionManager.getInstance().isFloatEnabled(DetailActivity.this)
                        && PermissionManager.getInstance().isNotificationEnabled(DetailActivity.this)) {
                    if (!checkFileExist())return;
                    setShow(v);
                    return;
                }
                // The result arrives in onRequestPermissionsResult, which opens the contact picker
                // once contacts access is granted.
                PermissionManager.getInstance().requestAllPermissions(DetailActivity.this);
            }
        });

        mSetVideoWallpaper = findViewById(R.id.set_video_wallpaper);
        mSetVideoWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkFileExist())return;
                showApplyVideoWallpaperMenuDialog();
            }
        });

        // Acts like the wallpaper button, but the bar is disabled below, so its listener is not
        // called until finishDownloadVideoWallpaper enables it.
        mBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkFileExist())return;
                showApplyVideoWallpaperMenuDialog();
            }
        });

        // The actions stay hidden and the loading animation runs until
        // finishDownloadVideoWallpaper reveals them.
        mBottomBar.setEnabled(false);
        mSetVideoWallpaper.setVisibility(View.GONE);
        mSetCallPhone.setVisibility(View.GONE);
        startLottieAnimationView();

        mMainContent = findViewById(R.id.main_content);
        // The insets are read here and applied in a posted runnable. The action bar gets top
        // padding and a height of 48dp plus the top inset, so at density 3 with a 72px status bar
        // it becomes 144 + 72 = 216px. The bottom bar's margin becomes the bottom inset, and the
        // insets are returned unconsumed.
        mMainContent.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                final int topInset = insets.getSystemWindowInsetTop();
                final int bottomInset = insets.getSystemWindowInsetBottom();
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mActionBar.getLayoutParams();
                        mActionBar.setPadding(0, topInset, 0, 0);
                        params.height = getResources().getDimensionPixelSize(R.dimen.callvideo_dimen_48dp) + topInset;
                        mActionBar.setLayoutParams(params);

                        ViewGroup.MarginLayoutParams p2 = (ViewGroup.MarginLayoutParams) mBottomBar.getLayoutParams();
                        p2.bottomMargin = bottomInset;
                        mBottomBar.setLayoutParams(p2);
                    }
                });
                return insets;
            }
        });

        mSelectBgMusic = findViewById(R.id.select_bg_music);
        // The music button appears only for local videos and opens the video edit action with the
        // same entry.
        mSelectBgMusic.setVisibility(mIsFromLocalVideo ? View.VISIBLE : View.GONE);
        mSelectBgMusic.setOnClickListener(view -> {
            final Intent localvideointent = new Intent();
            localvideointent.setAction("com.dalrira.android.action.VIDEO_EDIT");
            localvideointent.putExtra("wallpaper_entry", mEntry);
            startActivity(localvideointent);
        });

    }

    private void startLottieAnimationView() {
        lottie_animation_view.setVisibility(View.VISIBLE);
        lottie_animation_text.setVisibility(View.VISIBLE);
        lottie_animation_view.playAnimation();
    }

    private void clearLottieAnimationView() {
        lottie_animation_view.cancelAnimation();
        lottie_animation_view.removeAllAnimatorListeners();
        // Left INVISIBLE here, while finishDownloadVideoWallpaper sets GONE, so this keeps the
        // animation's layout space.
        lottie_animation_view.setVisibility(View.INVISIBLE);
        lottie_animation_text.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables the bottom bar, shows the actions, removes the loading animation and swaps the
     * preview image for the video view.
     */
    private void finishDownloadVideoWallpaper() {
        mBottomBar.setEnabled(true);
        mSetVideoWallpaper.setVisibility(View.VISIBLE);
        mSetCallPhone.setVisibility(View.VISIBLE);
        lottie_animation_view.cancelAnimation();
        lottie_animation_view.removeAllAnimatorListeners();
        lottie_animation_view.setVisibility(View.GONE);
        lottie_animation_text.setVisibility(View.GONE);
        mSimpleVideoView.setVisibility(View.VISIBLE);
        mVideoPreview.setVisibility(View.GONE);
        // Playback starts only when not paused, because onResume restarts it after a pause.
        if (mSimpleVideoUri != null && !mOnPause) {
            mSimpleVideoView.setUrl(mSimpleVideoUri.toString());
            mSimpleVideoView.start();
        }
    }

    private void showApplyVideoWallpaperMenuDialog() {
        // The volume is reset to 0 first, so the logged silent value is always true and
        // onApplyVideoWallpaper stores silent as true.
        mVolumeLength = 0;
        String url = mSimpleVideoUri.toString();
        final boolean isChecked = mVolumeLength == 0 ? true : false;
        Log.d(TAG, "onClick url = " + url + " silent = " + isChecked);
        onApplyVideoWallpaper();
    }

    private void onApplyVideoWallpaper() {
        final String gif_url = mSimpleVideoUri.toString();
        // The same URI is written under both the gif and video keys of the "video_wallpaper"
        // preferences, in two separate edits that are each applied.
        final SharedPreferences spref = PreferenceUtil.getSharedPreference(this, "video_wallpaper");
        spref.edit().putString("gif_wallpaper_uri_path", gif_url).apply();
        spref.edit().putString("video_wallpaper_uri_path", mSimpleVideoUri.toString()).
                putBoolean("video_wallpaper_sound_silent", mVolumeLength == 0).apply();

        // If the wallpaper service is already running, only the completion screen is shown;
        // otherwise the preview settings activity is opened by class name with the volume and URI,
        // using a fade transition.
        if (VideoWallPaperService.isVideoServiceRun(this)) {
            SettingsCompletedActivity.start(this, SettingsCompletedActivity.TYPE_WALLPAPER, getString(R.string.callvideo_deskhome_success), REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY);
        } else {
            final Intent intent = new Intent();
            intent.setClassName(this.getPackageName(), "com.syvotia.module.callvideo.livewallpaper.OnlineVideoWallpaperPreviewSetting");

            intent.putExtra("volume_length", mVolumeLength);
            intent.putExtra("video_uri", mSimpleVideoUri.toString());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        SLog.e(TAG,"onPlayStateChanged playState=" + playState );
        // On an error, the loading animation is hidden and a toast shown only when the network is
        // unknown or absent; other errors leave the animation running. Entering the playing state
        // always hides it.
        switch (playState) {
            case VideoView.STATE_ERROR:
                int netState = PlayerUtils.getNetworkType(this);
                if(netState == PlayerUtils.NETWORK_UNKNOWN || netState == PlayerUtils.NO_NETWORK) {
                    clearLottieAnimationView();
                    ToastUtil.showToast(this, getString(R.string.callvideo_video_playing_failed));
                }
                SLog.e(TAG,"onPlayStateChanged PlayerUtils.getNetworkType(this)=" + PlayerUtils.getNetworkType(this) );
                break;
            case VideoView.STATE_PLAYING:
                clearLottieAnimationView();
                break;
        }
    }

    /**
     * Takes the path from the URI and requires the file to exist, then shows the shared popup at
     * the bottom before handing it the video path and the gif URI, or "" when there is none.
     */
    public void setShow(View view) {

        if(mSimpleVideoUri != null && !TextUtils.isEmpty(mSimpleVideoUri.getPath())) {
            mVideoPath =  mSimpleVideoUri.getPath();
        }
        if ( !checkFileExist(this, mVideoPath))return;
        mVideoPopupWindow = VideoPopupWindow.getInstance(this);/*新建Popwindow对象*/

        mVideoPopupWindow.showBottom();/*指定Popwindow的弹出位置为底部*/
        mVideoPopupWindow.setVideo(mVideoPath, mGifUri!= null?mGifUri.toString():"");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionManager, then the contact picker opens whenever
        // contacts access is enabled, whatever the request code.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (PermissionManager.getInstance().isContactEnabled(this)) {
            selectVideoContact();
        }
    }

}
