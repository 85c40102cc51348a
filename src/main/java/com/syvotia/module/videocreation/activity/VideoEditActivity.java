/*
 * Plays the video named by the launching intent, lets the user pick background music and toggle
 * the original sound, and on "done" builds a new mp4 with FFmpeg before opening DetailActivity on
 * it. Startup runs onCreate, then handleIntent, initView and updateUI. Saving runs from the done
 * button through saveNewVideo and SaveNewVideoTask into combineNewVideo, which converts the music
 * and then either replaces or mixes the audio track. The FFmpeg callbacks report back only through
 * mMainHandler messages, and mCombining blocks a second save while one is pending.
 */
package com.syvotia.module.videocreation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.ffmpeg.FFMpegMediaEdit;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callshowbase.util.ToastUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.exoplayer.TikTokController;
import com.syvotia.module.callvideo.exoplayer.TikTokRenderViewFactory;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.syvotia.module.videocreation.bean.LocalMusicBean;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoEditActivity extends AppCompatActivity {

    private static final String TAG = "VideoEditActivity";
    /**
     * Message codes sent by the FFmpeg callbacks: fail leads to onCombineFail, complete leads to
     * startVideoDetailActivity.
     */
    private static final int MSG_COMBINE_VIDEO_FAIL = 1;
    private static final int MSG_COMPLETE_COMBINE_VIDEO = 11;

    /**
     * Bound to the main looper, so the handling of each message runs on the UI thread whichever
     * thread sent it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_COMBINE_VIDEO_FAIL:
                    onCombineFail();
                    break;
                case MSG_COMPLETE_COMBINE_VIDEO:
                    startVideoDetailActivity();
                    break;
                default:
                    break;
            }
        }
    };
    private String mType = "";
    private CallVideoBean.DataBean mEntry;
    private Uri mVideoUri;
    private Toolbar mToolbar;
    private TextView mSelectMusic;
    private VideoView mVideoView;
    private ImageView mOriginIcon;
    private TextView mOriginTextView;
    private LottieAnimationView mLoadingView;
    private LocalMusicBean mBackgroundMusic;
    /**
     * Set by the done button and cleared in onCombineFail and startVideoDetailActivity, so
     * repeated taps start only one save at a time.
     */
    private boolean mCombining = false;
    /**
     * Wanted mute state of the original soundtrack; updateUI copies it onto the player, and
     * picking new music sets it to true.
     */
    private boolean mMute = false;
    /**
     * Output file chosen in combineNewVideo; startVideoDetailActivity opens it only if it exists
     * on disk.
     */
    private File mNewVideoFile;
    /**
     * Kept as a single instance so onPause can remove exactly the delayed post that onResume
     * queued.
     */
    private final Runnable mUpdateUiRunnable = this::updateUI;

    /**
     * Mixes the converted music into the video's existing audio and writes the result to
     * newVideoPath; the outcome arrives only through the listener callbacks.
     */
    private void addBgMusic(String videoPath, String newVideoPath, String musicPath) {
        String addBg = "addBackgroundMusic inputPath=" + videoPath + ";outputPath=" + newVideoPath + ";musicPath=" + musicPath;
        SLog.d(TAG, addBg);
        int ret = FFMpegMediaEdit.addBackgroundMusic(videoPath, newVideoPath, musicPath, 1.0f, 1.0f, new FFMpegMediaEdit.OnActionListener() {
            @Override
            public void success() {
                SLog.d(TAG, "addBackgroundMusic success outputPath=" + newVideoPath);
                mMainHandler.sendEmptyMessage(MSG_COMPLETE_COMBINE_VIDEO);
            }

            @Override
            public void fail() {
                SLog.e(TAG, "addBackgroundMusic fail");
                // The converted audio is deleted on failure, so a later attempt starts with a
                // fresh conversion instead of reusing a possibly broken file.
                File musicFile = new File(musicPath);
                if (musicFile.exists()) {
                    musicFile.delete();
                }
                mMainHandler.sendEmptyMessage(MSG_COMBINE_VIDEO_FAIL);
            }

            @Override
            public void progress(float progress) {
                SLog.d(TAG, "progress=" + progress);
            }
        });
        // A negative return is only logged; the failure path shown here runs from the fail
        // callback.
        if (ret < 0) {
            SLog.d(TAG, "addBackgroundMusic ret=" + ret);
        }
    }

    /**
     * Does nothing unless there is an entry and a music choice with a non-empty path. Both output
     * names come from the music id, so id 42 gives 42.mp4 and 42.m4a in the wallpaper files dir,
     * and choosing the same music again reuses the same names.
     */
    private void combineNewVideo() {
        if (mEntry != null && mBackgroundMusic != null && !TextUtils.isEmpty(mBackgroundMusic.getPath())) {
            final String newVideoPath = PathUtil.getVideoWallpaperExternalFilesDir(this)
                    + File.separator + mBackgroundMusic.getId() + ".mp4";
            mNewVideoFile = new File(newVideoPath);
            final String newAudioPath = PathUtil.getVideoWallpaperExternalFilesDir(this)
                    + File.separator + mBackgroundMusic.getId() + ".m4a";
            try {
                // A stale m4a from an earlier run is removed before convertAudio writes to the
                // same path.
                File newAudioFile = new File(newAudioPath);
                if (newAudioFile.exists()) {
                    newAudioFile.delete();
                }
                FFMpegMediaEdit.convertAudio(mBackgroundMusic.getPath(), newAudioPath, new FFMpegMediaEdit.OnActionListener() {
                    @Override
                    public void success() {
                        SLog.d(TAG, "convertAudio success()");

                        // original sound muted: replace the audio track, otherwise mix the music in
                        if (mVideoView.isMute()) {
                            replaceBgMusic(mEntry.getUrl(), newAudioPath, newVideoPath);
                        }else {
                            addBgMusic(mEntry.getUrl(), newVideoPath, newAudioPath);
                        }
                    }

                    @Override
                    public void fail() {
                        SLog.d(TAG, "convertAudio fail()");
                        mMainHandler.sendEmptyMessage(MSG_COMBINE_VIDEO_FAIL);
                    }

                    @Override
                    public void progress(float progress) {
                        SLog.d(TAG, "progress=" + progress);
                    }
                });
            } catch (Exception e) {
                SLog.e(TAG, "combineNewVideo fail, e = " + e);
                mMainHandler.sendEmptyMessage(MSG_COMBINE_VIDEO_FAIL);
            }
        }
    }

    /**
     * Finishes with a toast when the entry is missing or its url is empty. finish() does not stop
     * onCreate, so initView still runs afterwards with mVideoUri left null.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        // get wallpaper entry data from intent
        mEntry = (CallVideoBean.DataBean) intent.getSerializableExtra("wallpaper_entry");
        // get type from intent
        mType = intent.getStringExtra("type");
        if (mEntry != null) {
            // get the video uri from entry
            mVideoUri = !TextUtils.isEmpty(mEntry.getUrl()) ? Uri.parse(mEntry.getUrl()) : null;
            if (mVideoUri != null) {
                return;
            }
        }
        ToastUtil.showToast(this, R.string.callvideo_qiku_file_not_eixist);
        finish();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(v -> VideoEditActivity.this.finish());
        Button rightMenuDone = findViewById(R.id.right_menu_done);
        // With music chosen, done starts a single save; with no music there is nothing to combine,
        // so the screen simply closes.
        rightMenuDone.setOnClickListener(v -> {
            if (mBackgroundMusic != null) {
                if (!mCombining) {
                    mCombining = true;
                    saveNewVideo();
                }
            } else {
                finish();
            }

        });
        mSelectMusic = findViewById(R.id.select_music);
        mSelectMusic.setFocusable(true);
        mSelectMusic.setOnClickListener(v -> {
            // The current entry and music are passed along; the user's choice comes back through
            // onActivityResult.
            LocalMusicListActivity.startSelf(VideoEditActivity.this, mEntry, mBackgroundMusic);
        });
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        mVideoView.setLooping(true);
        TikTokController tikTokController = new TikTokController(this);
        mVideoView.setVideoController(tikTokController);
        // Guards the case where handleIntent found no usable url and has already called finish.
        if (mVideoUri != null) {
            mVideoView.setUrl(mVideoUri.toString());
        }
        mVideoView.start();
        if (mBackgroundMusic != null) {
            mVideoView.setMute(true);
        }
        mOriginIcon = findViewById(R.id.original_sound_icon);
        mOriginIcon.setOnClickListener((v) -> {
            onMuteClick();
        });
        mOriginTextView = findViewById(R.id.original_sound_text);
        mOriginTextView.setOnClickListener((v) -> {
            onMuteClick();
        });
        mLoadingView = findViewById(R.id.loading_animation_view);
    }

    /**
     * Clears the guard, shows the error and closes the screen, so the loading view is not hidden
     * here.
     */
    private void onCombineFail() {
        mCombining = false;
        ToastUtil.showToast(this, getString(R.string.videocreation_combine_fail));
        finish();
    }

    /**
     * Both the icon and the label route here, so each tap flips the state once and redraws both.
     */
    private void onMuteClick() {
        mMute = !mMute;
        updateUI();
    }

    /**
     * Takes its arguments in the order video, music, output, unlike addBgMusic's video, output,
     * music; combineNewVideo passes them to match each method.
     */
    private void replaceBgMusic(String videoUrl, String musicPath, String newVideoPath) {
        FFMpegMediaEdit.replaceBackgroundMusic(videoUrl, musicPath, newVideoPath, new FFMpegMediaEdit.OnActionListener() {
            @Override
            public void success() {
                SLog.d(TAG, "replaceBackgroundMusic success()");
                mMainHandler.sendEmptyMessage(MSG_COMPLETE_COMBINE_VIDEO);
            }

            @Override
            public void fail() {
                SLog.d(TAG, "replaceBackgroundMusic fail()");
                File musicFile = new File(musicPath);
                if (musicFile.exists()) {
                    musicFile.delete();
                }
                mMainHandler.sendEmptyMessage(MSG_COMBINE_VIDEO_FAIL);
            }

            @Override
            public void progress(float progress) {
                SLog.d(TAG, "replaceBackgroundMusic progress=" + progress);
            }
        });
    }

    /**
     * The loading view stays visible until startVideoDetailActivity hides it or onCombineFail
     * closes the screen.
     */
    private void saveNewVideo() {
        mLoadingView.setVisibility(View.VISIBLE);
        SaveNewVideoTask task = new SaveNewVideoTask(this);
        task.execute();
    }

    /**
     * Holds the activity only weakly, so a pending task does not keep a closed screen alive.
     * doInBackground only starts combineNewVideo; results arrive as handler messages, which is why
     * onPostExecute is empty.
     */
    private static class SaveNewVideoTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<VideoEditActivity> activityReference;

        SaveNewVideoTask(VideoEditActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            VideoEditActivity activity = activityReference.get();
            // Skips the work when the activity has been collected or is already closing.
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            activity.combineNewVideo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Always clears the guard and hides the loading view, but if the output file is missing it
     * returns without any message. This screen stays open underneath DetailActivity.
     */
    private void startVideoDetailActivity() {
        mCombining = false;
        mLoadingView.setVisibility(View.GONE);
        if (mNewVideoFile == null || !mNewVideoFile.exists()) {
            return;
        }
        // A fresh entry carrying only the new file's absolute path is sent under the same
        // "wallpaper_entry" key that handleIntent reads, with type "current_use".
        CallVideoBean.DataBean entry = new CallVideoBean.DataBean();
        entry.setUrl(mNewVideoFile.getAbsolutePath());
        Intent intent = new Intent(VideoEditActivity.this, DetailActivity.class);
        intent.putExtra("wallpaper_entry", entry);
        intent.putExtra("type", "current_use");
        startActivity(intent);
    }

    /**
     * Runs from onCreate, from the delayed post in onResume and from each mute toggle. When a
     * named music is chosen, it calls startRing with that music's path on every run.
     */
    private void updateUI() {
        if (mBackgroundMusic != null && !TextUtils.isEmpty(mBackgroundMusic.getName())) {
            RingPlayer.get().startRing(mBackgroundMusic.getPath());
            mSelectMusic.setText(mBackgroundMusic.getName());
        } else {
            mSelectMusic.setText(R.string.videocreation_select_music);
        }
        mVideoView.setMute(mMute);
        // The icon and label show the action a tap will perform: while muted they offer to open
        // the original sound.
        mOriginIcon.setImageResource(mMute ? R.drawable.videocreation_open_original_sound : R.drawable.videocreation_close_original_sound);
        mOriginTextView.setText(mMute ? R.string.videocreation_open_origin_sound : R.string.videocreation_close_origin_sound);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other codes or with no data leave the current music unchanged.
        if (requestCode == LocalMusicListActivity.CODE_FOR_REQUEST && resultCode == LocalMusicListActivity.CODE_FOR_RESULT && data != null) {
            boolean hasNewBgMusic = data.getBooleanExtra("has_new_bg_music", false);

            if (hasNewBgMusic) {
                // change background music
                mBackgroundMusic = data.getParcelableExtra("new_bg_music");
                // New music mutes the original track by default, so the picked music is heard
                // alone.
                mMute = true;
            }
            // A result that reports no new music clears any earlier choice.
            if (!hasNewBgMusic) {
                if (mBackgroundMusic != null) {
                    mBackgroundMusic = null;
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocreation_edit_activity);
        // Must run before initView, which reads mVideoUri to set the player url.
        handleIntent();
        initView();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The music preview must not outlive this screen.
        if (RingPlayer.get().isPlaying()) {
            RingPlayer.get().stopRing();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending updateUI from restarting the music while the screen is paused.
        mMainHandler.removeCallbacks(mUpdateUiRunnable);
        mVideoView.pause();
        if (RingPlayer.get().isPlaying()) {
            RingPlayer.get().pauseRingByForce(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        SysbarUtil.setStatusBarTransparent(this);
        mVideoView.start();
        // The 800 ms delay defers updateUI, which also applies a music choice made in
        // onActivityResult, since that result arrives before onResume.
        mMainHandler.postDelayed(mUpdateUiRunnable, 800L);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released on every stop; onResume calls start on it again when the screen
        // returns.
        mVideoView.release();
    }
}
