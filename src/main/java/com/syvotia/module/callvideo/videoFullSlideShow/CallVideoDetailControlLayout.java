/*
 * Shows one video entry full-screen and lets the user apply it as a live wallpaper or as a
 * call-screen video. setDataBean binds an entry and a view holder, resets the bottom bar to its
 * loading state and plays the remote URL. In parallel it downloads the same URL on a shared
 * background pool into a local "<id>.mp4" file. When the download finishes, mHandler swaps
 * mSimpleVideoUri from the remote URL to that local path and shows the two action buttons. The
 * click handlers read mSimpleVideoUri, mPreviewUrl and mProgress; the download thread writes
 * mProgress and posts the path. A local broadcast with a fixed action restarts playback.
 */
package com.syvotia.module.callvideo.videoFullSlideShow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.recyclevideo.RecycleVideoBase;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.StringUtil;
import com.syvotia.module.callshowbase.widget.RecycleVideoPlayer;
import com.syvotia.module.callvideo.CallVideoPageBean;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.livewallpaper.VideoWallPaperService;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrira.androidx.app.PromptDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Acts as the player's listener: onPrepared reveals the action buttons as soon as the remote
 * stream is ready, which can be before the local copy exists.
 */
@Deprecated
public class CallVideoDetailControlLayout extends RelativeLayout implements RecycleVideoPlayer.onVideoListener {
    private static final String TAG = CallVideoDetailControlLayout.class.getSimpleName();

    /**
     * Static, so every instance shares the same three worker threads; a fourth download waits in
     * the queue until one of them finishes.
     */
    private static final ExecutorService THREAD_POOL_VIDEO_WALLPAPER_DOWNLOADER = Executors.newFixedThreadPool(3);

    private static final boolean SIMPLE_MODE = true;

    private static final boolean DEBUG = false;

    /**
     * Looked up by id in initView, which must run before any click wiring or visibility change
     * touches these views.
     */
    private View mActionBar,mBottomBar,mBackButton,mSetVideoWallpaper,mSetCallPhone,mMainContent;

    private ImageView mPreview;

    /**
     * Remote URL of the entry; it is also what onApplyVideoWallpaper stores as the still-preview
     * path.
     */
    private Uri mPreviewUrl;
    /**
     * Starts as the remote URL and is replaced by the local file path once the file is on disk.
     * Both the wallpaper button and the call button depend on which of the two it holds.
     */
    private Uri mSimpleVideoUri;

    /**
     * Request code handed to SettingsCompletedActivity.start when the wallpaper service is already
     * running.
     */
    public static final int REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY = 11112;

    private PromptDialog mApplyDialog;

    private View mSimpleIconStart;

    private LottieAnimationView lottie_animation_view;

    private VideoPopupWindow videoPopupWindow;
    /**
     * Set only from mSimpleVideoUri's path in the call button handler; if that path is empty, the
     * previous value is kept.
     */
    private String mVideoPath;

    /**
     * Registered and unregistered through LocalBroadcastManager, keyed by mContext.
     */
    DetailControlReceiver mDetailControlReceiver = new DetailControlReceiver();

    /**
     * Runs on the looper of the thread that constructs the view. It receives the absolute path of
     * a completed download in msg.obj.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A message can arrive after the page closed; touching its views then would act on a
            // finished Activity.
            if (mContext != null && mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
                Log.e(TAG, "activity has destroyed");
                return;
            }
            if (!(msg.obj instanceof String)) {
                Log.e(TAG, "obj not String instance");
                return;
            }
            Log.d(TAG, "handleMessage msg.obj = " + msg.obj);
            // Because this layout can be rebound to another entry while an older download still
            // runs, only a path ending in "/<current id>.mp4" is accepted. Example: with entry id
            // 42, ".../42.mp4" passes and ".../17.mp4" is dropped.
            if (entry == null || !((String) msg.obj).endsWith(File.separator + entry.getId() + ".mp4")) {
                return;
            }
            mSimpleVideoUri = Uri.parse((String) msg.obj);
            setBottomArea();
        };
    };

    /**
     * 0 means silent. It is saved as video_wallpaper_sound_silent and passed as the volume_length
     * extra.
     */
    public int mVolumeLength = 0;

    private Context mContext;

    private CallVideoBean.DataBean entry;

    private boolean bFirstClicked = false;

    /**
     * Adapter position of the bound entry; it is only written into log text.
     */
    private int mPosition = -1;

    /**
     * Download percentage, 0 to 100, written by the worker thread. checkFileExist shows it in the
     * "not ready" toast.
     */
    private int mProgress = 0;

    private RecycleVideoPlayer mVideoPlayer;

    private BaseViewHolder mBaseViewHolder;

    public CallVideoDetailControlLayout(Context context) {
        this(context, null);
    }

    public CallVideoDetailControlLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ViewGroups skip drawing by default; clearing that flag lets this layout's own draw pass run.
     */
    public CallVideoDetailControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Treats path as a directory and keeps at most six .mp4 files, deleting the oldest by
     * last-modified time first. The file currently used as the wallpaper is never deleted.
     * Example: with 9 files, 3 are deleted. If the oldest one is the active wallpaper it is
     * skipped and the next oldest goes instead, so the count stays 3.
     */
    private void checkAndDeleteOverflowVideo(String path) {
        File video = new File(path);
        if (!video.exists()) {
            return;
        }
        File[] files = video.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        Log.d(TAG, "checkAndDeleteOverflowVideo files.length = " + files.length);
        if (files.length <= 6) {
            return;
        }
        ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f1.lastModified(), f2.lastModified());
            }
        });
        File deleteFile;
        int number = 0;
        // Compared with absolute paths. onApplyVideoWallpaper saves mSimpleVideoUri.toString(),
        // which is the plain file path once the download has finished.
        final String currentUseVideoWallpaper = PreferenceUtil.getSharedPreference(getContext(),"video_wallpaper").getString("video_wallpaper_uri_path","");
        for (File f : fileList) {
            // Stops after files.length - 6 deletions; skipped files do not count toward that
            // number.
            if (number >= files.length - 6) {
                break;
            }
            if (currentUseVideoWallpaper.equals(f.getAbsolutePath())) {
                continue;
            }
            deleteFile = f;
            Log.d(TAG, "checkAndDeleteOverflowVideo deleteFile = " + deleteFile.getName());
            deleteFile.delete();
            number++;
        }
    }

    /**
     * Listeners are removed as well as the animation being cancelled, so a pending loading
     * callback cannot fire after the buttons are shown.
     */
    private void clearLottieAnimationView() {
        lottie_animation_view.cancelAnimation();
        lottie_animation_view.removeAllAnimatorListeners();
        lottie_animation_view.setVisibility(View.GONE);
    }

    /**
     * Builds the target as path + fileName, so path must end with a separator; startVideo appends
     * one. A cached file is used at once. Otherwise the download is queued and the remote URL
     * streams meanwhile. The result reaches the UI only through mHandler.
     */
    private void downloadVideoWallpaper(final String remotePath, final String path, String fileName) {
        String msg = "remotePath = " + remotePath + " dir = " + path + " fileName = " + fileName + " pos=" + mPosition;
        Log.d(TAG, "downloadVideoWallpaper " + msg);
        final String filePath = path + fileName;
        final File file = new File(filePath);
        // A file under the final name is complete, because partial data only ever lives under the
        // ".tmp" name.
        if (file.exists()) {
            mSimpleVideoUri = Uri.parse(filePath);
            finishDownloadVideoWallpaper();
            Log.d(TAG, "downloadVideoWallpaper file.exists()");
            return;
        }
        THREAD_POOL_VIDEO_WALLPAPER_DOWNLOADER.execute(new Runnable() {
            public void run() {
                long fileLength = 0;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                final HttpClient httpClient = new DefaultHttpClient();
                Log.d(TAG, "downloadVideoWallpaper start!!!");
                try {
                    // java.net.URI rejects raw spaces, so they are filtered out before parsing.
                    URI uri = new URI(StringUtil.filterSpace(remotePath));
                    HttpGet httpGet = new HttpGet(uri);
                    HttpParams httpParams = httpClient.getParams();
                    SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
                    socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                    // The connect timeout is 15 s and each socket read may wait 30 s. Either limit
                    // throws into the catch below.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
                    HttpConnectionParams.setSoTimeout(httpParams, 30000);
                    HttpClientParams.setCookiePolicy(httpParams, "compatibility");
                    HttpResponse execute = httpClient.execute(httpGet);
                    // Any status other than 200, or a missing entity, leaves inputStream null and
                    // fileLength 0. That is handled by the zero-length branch.
                    if (execute.getStatusLine().getStatusCode() == 200) {
                        HttpEntity entity = execute.getEntity();
                        if (entity != null) {
                            InputStream content = entity.getContent();
                            fileLength = entity.getContentLength();
                            inputStream = content;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "TimeOut");
                    if (file.exists()) {
                        file.delete();
                    }
                    httpClient.getConnectionManager().shutdown();
                    return;
                }

                // Covers non-200 replies, a null entity and an announced empty body. An unknown
                // length (-1) is not 0 and goes on to the copy loop.
                if (fileLength == 0) {
                    Log.e(TAG, "fileLength == 0");
                    if (file.exists()) {
                        file.delete();
                    }
                    httpClient.getConnectionManager().shutdown();
                    return;
                } else {
                    String tempFilePath = filePath + ".tmp";
                    File tempFile = new File(tempFilePath);
                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e2) {
                            Log.e(TAG, "file.createNewFile()", e2.fillInStackTrace());
                            httpClient.getConnectionManager().shutdown();
                            return;
                        }
                    }

                    try {
                        // Copies in 4 KB chunks until read returns -1.
                        byte[] buffer = new byte[4096];
                        outputStream = new FileOutputStream(tempFile);
                        while (inputStream != null) {
                            int length = inputStream.read(buffer);
                            if (length != -1) {
                                outputStream.write(buffer, 0, length);
                                // Example: 2,048,000 bytes written of an announced 4,096,000 gives
                                // 204,800,000 / 4,096,000 = 50.
                                mProgress = (int) ((tempFile.length() * 100) / fileLength);
                            } else if (fileLength <= 0 || tempFile.length() >= fileLength) {
                                // keep the download only when the whole announced length arrived
                                tempFile.renameTo(new File(filePath));
                                // Hands the final path to the UI thread, where mHandler checks it
                                // against the current entry.
                                Message message = Message.obtain();
                                message.obj = filePath;
                                mHandler.sendMessage(message);
                                Log.d(TAG, "downloadVideoWallpaper end!!!");
                                break;
                            } else {

                                // End of stream came before the announced length, so the partial
                                // file is discarded and no message is sent.
                                tempFile.delete();
                                Log.e(TAG, "file.length");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A read or write error removes the temp file, so the next attempt starts
                        // from zero.
                        Log.d(TAG, "error");
                        e.printStackTrace();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    } finally {
                        // Runs on every exit from the copy step, closing both streams and
                        // releasing the client's connections.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            }
        });
        // Runs at once on the calling thread while the worker downloads: the first frame is shown
        // and the remote URL plays.
        try {
            Glide.with(this).load(entry.getUrl()).into(mVideoPlayer.thumbImageView);
        } catch (Exception e) {
            // Glide throws when the host Activity is already destroyed; that case is logged and
            // playback setup continues.
            SLog.e(TAG,"downloadVideoWallpaper java.lang.IllegalArgumentException: You cannot start a load for a destroyed activity");
        }
        mVideoPlayer.setUp(entry.getUrl(), "", RecycleVideoBase.SCREEN_NORMAL);
        mVideoPlayer.startVideo();
    }

    /**
     * Prepares a looper so a toast can be posted from a thread that has none. Looper.loop then
     * keeps running on the calling thread.
     */
    public void showToast(final String text) {
        Looper.prepare();
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    /**
     * Raises the toast by a fifth of the display height from the bottom. Example: a height of 2400
     * px gives an offset of 480 px.
     */
    private void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        toast.setGravity(Gravity.BOTTOM, 0, size.y / 5);
        toast.show();
    }

    /**
     * Used when the file was already cached. It shows the buttons and, unlike setBottomArea,
     * restarts the player on the local file and hides the start icon.
     */
    private void finishDownloadVideoWallpaper() {
        mBottomBar.setEnabled(true);
        mSetVideoWallpaper.setVisibility(VISIBLE);
        mSetCallPhone.setVisibility(VISIBLE);

        clearLottieAnimationView();
        if (mSimpleVideoUri != null) {
            Glide.with(this).load(mSimpleVideoUri.toString()).into(mVideoPlayer.thumbImageView);
            mVideoPlayer.setUp(mSimpleVideoUri.toString(), "", RecycleVideoBase.SCREEN_NORMAL);
            mVideoPlayer.startVideo();
            mSimpleIconStart.setVisibility(GONE);
        }
        Log.d(TAG, "downloadVideoWallpaper finished two visible mPos=" + mPosition);
    }

    /**
     * Returns false without a toast for an empty path or null context. A missing file returns
     * false and shows the current mProgress. Any exception also returns false.
     */
    private boolean checkFileExist(Context context, String path) {
        boolean result = true;

        if (TextUtils.isEmpty(path) || context == null) {
            return false;
        }
        try {
            File file = new File(path);

            if (!file.exists()) {
                // Example: mProgress 37 is formatted into the string resource's placeholder.
                showToast(context, String.format(getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), mProgress));
                Log.e(TAG, "mSimpleVideoUri file_not_eixist");
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    private void initViewsOperation() {
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only closes a real Activity; for other contexts it does nothing.
                if (mContext==null||!(mContext instanceof Activity)) return;
                ((Activity)mContext).finish();
            }
        });

        mSetVideoWallpaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Before the download finishes, mSimpleVideoUri is the remote URL. Its path then
                // points at no local file, so the click shows the progress toast and stops. Once
                // the local path is set, the check passes.
                if (mSimpleVideoUri!=null&& !TextUtils.isEmpty(mSimpleVideoUri.getPath())) {
                    if (!checkFileExist(v.getContext(),mSimpleVideoUri.getPath())) {
                         return;
                    }
                }
                showApplyVideoWallpaperMenuDialog();
                doReportEventDynWallpaperClick();
            }
        });

        mSetCallPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five permission checks must pass. If any fails, every permission is
                // requested, with mContext cast to Activity.
                if (PermissionManager.getInstance().isSettingsEnabled(mContext)
                        && PermissionManager.getInstance().isContactEnabled(mContext)
                        && PermissionManager.getInstance().checkEssential(mContext)
                        && PermissionManager.getInstance().isFloatEnabled(mContext)
                        && PermissionManager.getInstance().isNotificationEnabled(mContext)) {
                    if (mSimpleVideoUri!=null&&!TextUtils.isEmpty(mSimpleVideoUri.getPath())) {
                        mVideoPath = mSimpleVideoUri.getPath();
                    }
                    // A null mVideoPath (no usable URI yet) also fails this check and returns
                    // early.
                    if (!checkFileExist(v.getContext(),mVideoPath)) {
                        return;
                    }
                    // The popup needs an Activity context; anything else only logs.
                    if (mContext instanceof Activity) {
                        videoPopupWindow = VideoPopupWindow.getInstance(mContext);
                        videoPopupWindow.showBottom();
                        videoPopupWindow.setVideo(mVideoPath, mPreviewUrl != null ? mPreviewUrl.toString() : "");
                    } else {
                        Log.e(TAG, "callvideo_download_fail");
                    }
                    doReportEventDynCallshowClick();
                } else {
                    PermissionManager.getInstance().requestAllPermissions((Activity) mContext);
                }
            }
        });
    }

    /**
     * The still preview gets the remote URL when known, otherwise the video URI. The video path
     * and silent flag come from mSimpleVideoUri and mVolumeLength. If the wallpaper service
     * already runs, the completion screen opens. Otherwise the preview screen opens by class name
     * with the same values as extras.
     */
    private void onApplyVideoWallpaper() {
        String data = (mPreviewUrl == null ? mSimpleVideoUri : mPreviewUrl).toString();
        SharedPreferences settings = PreferenceUtil.getSharedPreference(getContext(),"video_wallpaper");
        settings.edit().putString("gif_wallpaper_uri_path", data).apply();
        // Saved with two separate apply calls; both write to the same "video_wallpaper" preference
        // file.
        settings.edit().putString("video_wallpaper_uri_path", mSimpleVideoUri.toString()).putBoolean("video_wallpaper_sound_silent", mVolumeLength == 0).apply();
        if (VideoWallPaperService.isVideoServiceRun(getContext())) {
            SettingsCompletedActivity.start(mContext, SettingsCompletedActivity.TYPE_WALLPAPER,mContext.getString(R.string.callvideo_deskhome_success) , REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY);
            doReportEventDynFromCategory();
        } else if (mContext != null && mContext instanceof Activity) {
            Activity hostActivity = (Activity) mContext;
            Intent intent = new Intent();
            // The preview activity is addressed by class name inside the host's own package, so no
            // compile-time reference to it is needed.
            intent.setClassName(hostActivity.getPackageName(), "com.syvotia.module.callvideo.livewallpaper.OnlineVideoWallpaperPreviewSetting");
            intent.putExtra("volume_length", mVolumeLength);
            intent.putExtra("video_uri", mSimpleVideoUri.toString());
            hostActivity.startActivity(intent);
            hostActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            doReportEventDynFromCategory();
        }
    }

    public void doReportEventDynCallshowClick() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_click", "position", "setting_dyn");
        SLog.d(TAG, "doReportEventDynCallshowClick Error mColumnBean==null");
    }

    public void doReportEventDynFromCategory() {
        // The current column id is reported, or "0" when no column is set.
        ReportUtil.getInstance().onEvent(mContext, "wallpaper_from", "category"
                , ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null ? CallVideoPageBean.getInstance().mColumnBean.getId() : "0"));
    }

    public void doReportEventDynFromDetailShow() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_detailshow", "page"
                , ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null ? CallVideoPageBean.getInstance().mColumnBean.getId() : "0"));
    }

    public void doReportEventDynWallpaperClick() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_click", "position", "setting_wallpaper");
        SLog.d(TAG, "doReportEventDynWallpaperClick");
    }

    /**
     * Shows the action buttons without touching the player. Both the download-complete message and
     * onPrepared use it, so the buttons show up at whichever happens first.
     */
    private void setBottomArea() {
        mBottomBar.setEnabled(true);
        mSetVideoWallpaper.setVisibility(VISIBLE);
        mSetCallPhone.setVisibility(VISIBLE);
        clearLottieAnimationView();
    }

    private void showApplyVideoWallpaperMenuDialog() {
        // Resetting to 0 makes every wallpaper applied here silent: the saved flag becomes true
        // and the volume_length extra is 0.
        mVolumeLength = 0;
        String url = mSimpleVideoUri.toString();
        Log.d(TAG, "onClick url = " + url + " silent = " + (mVolumeLength == 0));

        onApplyVideoWallpaper();
    }

    /**
     * Both URIs start as the remote URL. The local target is "<external video wallpaper
     * dir>/<id>.mp4"; for example, id 42 gives ".../42.mp4".
     */
    private void startVideo() {
        Log.d(TAG, "startVideo:");
        if (entry!=null) {
            mPreviewUrl = Uri.parse(entry.getUrl());
            mSimpleVideoUri = Uri.parse(entry.getUrl());
            downloadVideoWallpaper(entry.getUrl(),PathUtil.getVideoWallpaperExternalFilesDir(getContext()) + java.io.File.separator,entry.getId()+".mp4");
        }
    }

    /**
     * Walks the ContextWrapper chain until it finds an Activity, because a view's context may be a
     * wrapper around it. If none is found, or the view is null, it falls back to getContext().
     */
    public Context getActivityFromView(View view) {
        if (null != view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return getContext();
    }
    /**
     * Runs from onFinishInflate and again on every setDataBean. Each run puts the layout back into
     * its loading state: bar disabled, buttons hidden, animation playing.
     */
    protected void initView() {
        lottie_animation_view = (LottieAnimationView) findViewById(R.id.lottie_animation_view);
        mActionBar = findViewById(R.id.video_wallpaper_actionbar);
        mBottomBar = findViewById(R.id.video_wallpaper_bottom_bar);
        mBackButton = findViewById(R.id.backpress_btn);
        mSetCallPhone = findViewById(R.id.set_call_phone);
        mSetVideoWallpaper = findViewById(R.id.set_video_wallpaper);

        mBottomBar.setEnabled(false);
        mSetVideoWallpaper.setVisibility(GONE);
        mSetCallPhone.setVisibility(GONE);
        lottie_animation_view.setVisibility(VISIBLE);
        lottie_animation_view.playAnimation();

        mMainContent = findViewById(R.id.main_content);
        mSimpleIconStart = findViewById(R.id.ic_start_simple);
        mSimpleIconStart.setVisibility(GONE);
        // mContext is first set here. registerReceiver and the click handlers rely on it, which is
        // why onFinishInflate calls initView before registerReceiver.
        mContext = getActivityFromView(mBackButton);
        if (mContext != null && mContext instanceof Activity) {
            if (!ContactHelper.getInstance().isDefaultCall(mContext)) {
                long currentTime = System.currentTimeMillis();
                SharedPreferences sp = PreferenceUtil.getSharedPreference(mContext,"video_call_show");
                long lastTime = sp.getLong("set_default_call_last_time", -1);
                // ask to become the default dialer at most once a day
                if (lastTime==-1||(lastTime!=-1&&currentTime-lastTime>24*3600*1000)) {
                    ContactHelper.getInstance().setDefaultCall(getContext(), (Activity) mContext);
                    sp.edit().putLong("set_default_call_last_time", currentTime).apply();
                }
            }
        }
        initViewsOperation();
    }

    /**
     * onFinishInflate has already registered the receiver. Unregistering first removes that
     * registration, so broadcasts are delivered once and not twice.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        unRegisterReceiver();
        registerReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterReceiver();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        registerReceiver();
    }

    /**
     * Called when the player is ready. This shows the buttons even if the local copy is still
     * downloading.
     */
    @Override
    public void onPrepared() {
        setBottomArea();
    }

    @Override
    public void onInfo(int what, int extra) {
    }
    /**
     * Listens only for the detail page's local action; any broadcast of it restarts playback.
     */
    public void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.syvotia.module.callvideo.activity.callvideoDetail.loacalbroadcast");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mDetailControlReceiver,intentFilter);
    }


    /**
     * Order matters: mVideoPlayer must be set before startVideo, because downloadVideoWallpaper
     * loads the thumbnail and starts playback on it right away.
     */
    public void setDataBean(Context context,BaseViewHolder baseViewHolder, CallVideoBean.DataBean mDataBean, int position) {
        mBaseViewHolder = baseViewHolder;
        entry = mDataBean;
        mPosition = position;

        mVideoPlayer = baseViewHolder.getView(R.id.mp_video);
        mVideoPlayer.setOnVideoListener(this);
        initView();
        startVideo();
        doReportEventDynFromDetailShow();
    }

    /**
     * Only prepares the given URL on the holder's player. It neither starts playback nor
     * downloads, and it leaves the bottom bar unchanged.
     */
    public void setupVideo(String entry, BaseViewHolder baseViewHolder) {
        mVideoPlayer = baseViewHolder.getView(R.id.mp_video);
        mVideoPlayer.setOnVideoListener(this);
        Glide.with(this).load(entry).into(mVideoPlayer.thumbImageView);
        mVideoPlayer.setUp(entry, "", RecycleVideoBase.SCREEN_NORMAL);
    }

    /**
     * Requires mVideoPlayer to be bound by setDataBean or setupVideo before a broadcast arrives.
     */
    class DetailControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "mDetailControlReceiver action=" + action);
            mVideoPlayer.startVideo();
        }
    }
    /**
     * Failures are logged and ignored, so attach and detach can call this whatever the current
     * registration state is.
     */
    public void unRegisterReceiver(){
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mDetailControlReceiver);
        }catch (Exception e){
            SLog.e(TAG,"Error unRegisterReceiver");
        }

    }
}
