/*
 * Runs a live wallpaper that loops a local video file silently on the home screen through OpenGL
 * and ExoPlayer. setToWallPaper stores the video URI and volume in static fields and opens the
 * system live-wallpaper picker for this service, while each engine later prefers the path saved in
 * shared preferences. On surface creation an engine builds a GL surface view and renderer, checks
 * the video file, reads its size and rotation, then starts the player. Visibility changes and
 * phone-state broadcasts both go through startMediaPlayer, which decides between playing and
 * stopping. A missing or unreadable file goes to dealWithErrorStatus, which can set mExit so that
 * later callbacks do nothing.
 */
package com.syvotia.module.callvideo.livewallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.util.ApplicationUtil;
import com.syvotia.module.callshowbase.util.ThreadPoolUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoWallPaperService  extends WallpaperService {
    public static final String TAG = "VideoWallPaperService";
    public static final boolean TEST_MODE = false;
    public boolean DEBUG = true;
    /**
     * Shared by the static setter and every engine; reloadVideo may replace it with the path
     * stored in preferences.
     */
    public static Uri mSimpleVideoUri;
    /**
     * setToWallPaper updates it only when the given volume is positive, so 0 or a negative value
     * keeps the previous setting.
     */
    public static int volumeStrength = 0;

    public static final int ACTION_VOICE_NORMAL = 111;
    public static final int ACTION_VOICE_SILENCE = 110;

    /**
     * Negative codes make dealWithErrorStatus run its fallback, while NORMAL_STATUS (0) makes that
     * call do nothing.
     */
    public static final int ERROR_SET_DATA_SOURCE=-100;
    public static final int ERROR_NULL_SIMPLE_VIDEO_URI=-300;
    public static final int ERROR_START_MEDIAP_LAYER=-200;
    public static final int NORMAL_STATUS=0;

    /**
     * Passed to startActivityForResult so the calling activity can match the picker's result to
     * this request.
     */
    public static final int REQUEST_CODE_SET_LIVE_WALLPAPER = 10001;

    /**
     * Collects the package name of each activity that answers the home intent, which gives the
     * installed launchers; an exception returns whatever names were gathered before it, possibly
     * none.
     */
    private static List getHomes(Context context) {
        List names = new ArrayList();
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfo) {
                names.add(ri.activityInfo.packageName);
            }
        } catch (Exception exception) {
        }
        return names;
    }

    public static void goHome(Context context) {
        if (context == null) {
            return;
        }
        Intent mHomeIntent = new Intent();
        mHomeIntent.setAction(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(mHomeIntent);
    }

    public static boolean isHome(Context context) {
        if (context == null) {
            return false;
        }

        try {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            // This reads the top activity of the first running task. Since Android 5 the list holds
            // only this app's own tasks: an empty one tells nothing, so the wallpaper's visibility
            // decides. Any exception makes the method return false.
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            if (rti.isEmpty()) {
                return true;
            }
            String cur_home = rti.get(0).topActivity.getPackageName();

            // The app itself, the system UI, and any package whose name contains livepicker count
            // as home without checking the launcher list.
            boolean launcherCanTrustPackageName = (!TextUtils.isEmpty(cur_home) && (cur_home.equalsIgnoreCase(context.getPackageName()) || cur_home.equalsIgnoreCase("com.android.systemui") || cur_home.contains("livepicker")));

            // Otherwise the top package must be one of the launchers returned by getHomes; an
            // empty package name is never treated as home.
            boolean isLauncher = launcherCanTrustPackageName || (!TextUtils.isEmpty(cur_home) && getHomes(context).contains(cur_home));

            Log.d(TAG, "GLWallpaperEngine#onVisibilityChanged video_pkg=" + cur_home + " isHome=" + isLauncher);
            return  isLauncher;
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * Compares fully qualified class names against every running service that the ActivityManager
     * reports; a null context or manager gives false.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        if (context == null){
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoServiceRun(Context context) {
        return isServiceRunning(context, VideoWallPaperService.class);
    }

    /**
     * 设置动态壁纸
     */
    public static boolean setToWallPaper(Context context, int volume, Uri videoUri) {
        // Without a context, the failure toast uses the application context instead.
        if (context == null) {
            Log.e(TAG, "setToWallPaper context == null");
            Toast.makeText(ApplicationUtil.getApplication(), R.string.callvideo_set_desktop_dynamic_wallpaper_failed, Toast.LENGTH_LONG).show();
            return false;
        }

        if (volume>0){
            volumeStrength = volume;
        }

        // A null URI keeps the previously stored one, so the picker can be reopened for the same
        // video.
        if (videoUri!=null){
            mSimpleVideoUri = videoUri;
        }
        // The context must be an Activity: any other context throws ClassCastException here, which
        // is caught below, shows the picker-missing toast and returns false.
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(context, VideoWallPaperService.class));
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SET_LIVE_WALLPAPER);
            Log.e(TAG, "setToWallPaper VideoWallPaperService_1.GLWallpaperEngine");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ApplicationUtil.getApplication(), R.string.callvideo_dynamic_wallpaper_picker_not_exist, Toast.LENGTH_LONG).show();
            return false;
        }
        // True only means the picker was launched; whether the wallpaper was applied arrives later
        // as an activity result under REQUEST_CODE_SET_LIVE_WALLPAPER.
        return true;
    }
    @Override
    public Engine onCreateEngine() {
        // Each call creates a separate engine with its own player and renderer, while the video
        // URI stays shared through the static field.
        return new GLWallpaperEngine(this); }

    class GLWallpaperEngine extends Engine {

        private static final String TAG = "GLWallpaperEngine";


        /**
         * Created in onSurfaceCreated; it and renderer stay null until a surface has been created
         * without mExit set.
         */
        private GLWallpaperSurfaceView glSurfaceView = null;
        private SimpleExoPlayer exoPlayer = null;
        private MediaSource videoSource = null;
        private DefaultTrackSelector trackSelector = null;
        private GLWallpaperRenderer renderer = null;
        private int videoRotation = 0;
        private int videoWidth = 0;
        private int videoHeight = 0;
        /**
         * Playback position in milliseconds, saved by stopPlayer and passed to seekTo by
         * startPlayer so that a rebuilt player resumes where the last one stopped.
         */
        private long progress = 0;
        private PhoneCallReceiver phoneCallReceiver;
        private boolean hasRegisterPhoneCall = false;
        /**
         * Set by PhoneCallReceiver while the phone is ringing; startMediaPlayer then stops
         * playback.
         */
        private boolean mNeedPause = false;
        private SurfaceHolder mSurfaceHolder;
        private boolean mVisible = true;
        /**
         * Once true, onSurfaceCreated, onVisibilityChanged and startMediaPlayer return early; no
         * shown code sets it back to false.
         */
        private boolean mExit = false;

        private final Context context;

        GLWallpaperEngine(@NonNull Context context) {
            this.context = context;
            setTouchEventsEnabled(false);
        }

        /**
         * Returns the engine's surface holder from getHolder, so GL output goes into the wallpaper
         * surface rather than a view's own surface.
         */
        private class GLWallpaperSurfaceView extends GLSurfaceView {

            private static final String TAG = "GLWallpaperSurface";

            public GLWallpaperSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return GLWallpaperEngine.this.getSurfaceHolder();
            }

            /**
             * Invokes the detach hook directly so that GLSurfaceView shuts down its GL thread,
             * since this view is not removed from a window the normal way.
             */
            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }

        private void createGLSurfaceView() {

            // A previous view is torn down first so that only one GL thread renders into the
            // surface.
            if (glSurfaceView != null) {
                glSurfaceView.onDestroy();
                glSurfaceView = null;
            }

            glSurfaceView = new GLWallpaperSurfaceView(context);

            ActivityManager activityManager
                    = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                throw new RuntimeException("Cannot get ActivityManager");
            }

            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            int glesVersion = configurationInfo.reqGlEsVersion;

            // reqGlEsVersion keeps the major version in the upper 16 bits: 0x30000 is 3.0 and
            // 0x20000 is 2.0, so a device reporting 0x30002 gets the GLES3 renderer.
            if (glesVersion >= 0x30000) {

                Utils.debug(TAG, "Support GLESv3");

                glSurfaceView.setEGLContextClientVersion(3);
                renderer = new GLES30WallpaperRenderer(context);

            } else if (glesVersion >= 0x20000) {

                Utils.debug(TAG, "Fallback to GLESv2");

                glSurfaceView.setEGLContextClientVersion(2);
                renderer = new GLES20WallpaperRenderer(context);

            } else {
                Toast.makeText(context,
                        R.string.callvideo_gles_version,
                        Toast.LENGTH_LONG).show();
                throw new RuntimeException("Needs GLESv2 or higher");
            }

            // Lets the EGL context survive the onPause and onResume calls made by
            // startMediaPlayer, so it need not be rebuilt each time.
            glSurfaceView.setPreserveEGLContextOnPause(true);
            glSurfaceView.setRenderer(renderer);
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        /**
         * If any key is missing, Integer.valueOf receives null and throws NumberFormatException;
         * startPlayer catches that. The retriever is released in finally, even when setDataSource
         * fails.
         */
        private void getVideoMetadata() throws IOException {

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

            String videoRotation;
            String videoWidth;
            String videoHeight;
            try {
                mediaMetadataRetriever.setDataSource(this.context, mSimpleVideoUri);

                videoRotation = mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

                videoWidth = mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

                videoHeight = mediaMetadataRetriever.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            } finally {
                mediaMetadataRetriever.release();
            }

            this.videoRotation = Integer.valueOf(videoRotation);
            this.videoWidth = Integer.valueOf(videoWidth);
            this.videoHeight = Integer.valueOf(videoHeight);
        }


        private void loadWallpaperCard() {
            isPreview();
        }

        /**
         * Rebuilds the whole player each time it is called. An existing player is released first,
         * and its position is saved in progress for the seek below.
         */
        private void startPlayer() {
            if (exoPlayer != null) {
                stopPlayer();
            }

            Utils.debug(TAG, "Player starting");

            loadWallpaperCard();

            try {
                getVideoMetadata();

            } catch (Exception e) {
                e.printStackTrace();
                // A negative code makes dealWithErrorStatus run its fallback, and no player is
                // built.
                dealWithErrorStatus(-99);
                return;
            }
            trackSelector = new DefaultTrackSelector(context);

            exoPlayer = new SimpleExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .build();

            // Volume zero together with the disabled audio renderers below means no sound and no
            // audio decoding.
            exoPlayer.setVolume(0.0f);

            int rendererCount = exoPlayer.getRendererCount();

            // the wallpaper is always silent, so audio renderers are switched off
            for (int index = 0; index < rendererCount; index++) {


                if (exoPlayer.getRendererType(index) == C.TRACK_TYPE_AUDIO) {
                    trackSelector.setParameters(
                            trackSelector.buildUponParameters().setRendererDisabled(index, true));
                }
            }

            // Repeat-all on a single item loops the video without end.
            exoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            DefaultDataSourceFactory defaultDataSourceFactory
                    = new DefaultDataSourceFactory(context,
                    Util.getUserAgent(context, ApplicationUtil.getApplication().getPackageName()));

            ProgressiveMediaSource.Factory mediaSourceFactory
                    = new ProgressiveMediaSource.Factory(defaultDataSourceFactory);

            MediaItem mediaItem = MediaItem.fromUri(mSimpleVideoUri);

            videoSource = mediaSourceFactory.createMediaSource(mediaItem);

            // The renderer takes its dimensions and rotation from the metadata read above, not
            // from the player.
            renderer.setVideoSizeAndRotation(this.videoWidth, this.videoHeight, this.videoRotation);

            renderer.setSourcePlayer(exoPlayer);

            exoPlayer.setMediaSource(videoSource);

            exoPlayer.prepare();

            // Seeks to 0 on the first start, otherwise to the position stopPlayer saved.
            exoPlayer.seekTo(progress);

            exoPlayer.setPlayWhenReady(true);
        }

        /**
         * The position is saved only while playWhenReady is true, so stopping an already paused
         * player keeps the earlier progress. The player is always released and all references are
         * cleared, so a later startPlayer starts from scratch.
         */
        private void stopPlayer() {
            if (null != exoPlayer) {
                if (exoPlayer.getPlayWhenReady()) {

                    Utils.debug(TAG, "Player stopping");


                    exoPlayer.setPlayWhenReady(false);

                    progress = exoPlayer.getCurrentPosition();

                    exoPlayer.stop();
                }

                exoPlayer.release();
                exoPlayer = null;
            }

            videoSource = null;
            trackSelector = null;
        }


        /**
         * Does nothing for codes of zero or more. When clearWallPaper returns true, it sets mExit
         * and, on Android 10 and later, throws a RuntimeException with a localized message out of
         * the calling engine callback. Otherwise it draws the current system wallpaper bitmap onto
         * the surface if it can, stops the player, and schedules resetCurrentSystemWallpaper.
         */
        public void dealWithErrorStatus(int errorCode) {
            if (errorCode < 0) {
                boolean isDelete =  com.syvotia.module.callshowbase.util.Util.clearWallPaper();
                if (isDelete){
                    mExit = true;
                    Log.e(TAG,"ErrorCode="+errorCode );
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        throw new RuntimeException(""+ApplicationUtil.getApplication().getResources().getString(R.string.callvideo_qiku_file_not_eixist));
                    }
                    return;
                }
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(ApplicationUtil.getApplication());
                Drawable wallpaperDrawable = null;
                Bitmap bm = null;
                int w = 0, h = 0;

                try {
                    wallpaperDrawable = wallpaperManager.getDrawable();
                    // Only a BitmapDrawable gives a bitmap; any other drawable type leaves bm
                    // null, so nothing is drawn.
                    if (wallpaperDrawable instanceof BitmapDrawable) {
                        bm = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "GLWallpaperEngine#WallpaperManager ", e);
                }
                try {
                    Point size = new Point();
                    WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                    // The real display size includes system bars, so the bitmap is stretched over
                    // the full screen.
                    windowManager.getDefaultDisplay().getRealSize(size);
                    w = size.x;
                    h = size.y;
                } catch (Exception e) {
                    Log.e(TAG, "GLWallpaperEngine#WallpaperManager ", e);
                }

                if (DEBUG) {
                    Log.e(TAG, "ErrorCode="+errorCode + " w="+ w +" h=" + h +" GLWallpaperEngine#wallpaperDrawable=" + wallpaperDrawable+" bm="+bm);
                }
                // All four must be present; if mSurfaceHolder is still null or the display size
                // failed, the method only logs.
                if (bm != null && w > 0 && h > 0 && mSurfaceHolder != null) {
                    if (DEBUG) {
                        Log.e(TAG, "GLWallpaperEngine#WallpaperManager.setBitmap");
                    }
                    // lockCanvas can return null, for example when the surface is not ready, and
                    // then the frame is skipped.
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawBitmap(bm, null, new RectF(0, 0, w, h), null);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }

                } else {
                    if (DEBUG) {
                        Log.e(TAG, "GLWallpaperEngine#WallpaperManager.SetColor");
                    }
                }


                Log.e(TAG,"getSelectVideoWithDefault file_not_eixist" );

                stopPlayer();
                try {
                        // The reset runs on a pool thread. If scheduling itself fails, the error
                        // is rethrown as a RuntimeException with the same localized message.
                        ThreadPoolUtil.execute(() -> {
                            com.syvotia.module.callshowbase.util.Util.resetCurrentSystemWallpaper(ApplicationUtil.getApplication());
                        });
                }catch (Exception e){
                    Log.e(TAG, "GLWallpaperEngine#WallpaperManager ", e);
                    throw new RuntimeException(""+ApplicationUtil.getApplication().getResources().getString(R.string.callvideo_qiku_file_not_eixist));
                }
                // From here on the engine ignores surface and visibility callbacks.
                mExit = true;
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder );
            if (DEBUG) {
                Log.d(TAG, "GLWallpaperEngine#onCreate");
            }
            // Registered for the engine's whole lifetime and removed in onDestroy;
            // registerPhoneCallReceiver's flag prevents a second registration.
            registerPhoneCallReceiver(true);
        }

        @Override
        public void onDestroy() {
            if (DEBUG) {
                Log.d(TAG, "GLWallpaperEngine#onDestroy");
            }
            super.onDestroy();
            registerPhoneCallReceiver(false);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                                     float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep,
                    yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder,
                                     int format, int width, int height) {
            if (DEBUG) {
                Log.d(TAG, "GLWallpaperEngine#onSurfaceChanged ");
            }
            super.onSurfaceChanged(holder, format, width, height);

            // Passes the new surface dimensions to the renderer each time the surface changes
            // size.
            renderer.setScreenSize(width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            if (DEBUG) {
                Log.d(TAG, "GLWallpaperEngine#onSurfaceCreated ");
            }
            super.onSurfaceCreated(holder);
            if (mExit){
                return;
            }
            // The GL view and renderer must exist before the frame size is read and passed on
            // below.
            createGLSurfaceView();

            int width = holder.getSurfaceFrame().width();
            int height = holder.getSurfaceFrame().height();

            renderer.setScreenSize(width, height);
            // Stored before reloadVideo, so that dealWithErrorStatus can paint the fallback bitmap
            // onto this surface.
            mSurfaceHolder = holder;

            reloadVideo();
            // reloadVideo can set mExit when the file is missing; the player is then never
            // started.
            if (mExit) {
                return;
            }
            startPlayer();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (DEBUG) {
                Log.d(TAG, "GLWallpaperEngine#onSurfaceDestroyed ");
            }
            super.onSurfaceDestroyed(holder);
            // Cleared before stopping, so that startMediaPlayer called after this point does
            // nothing until a new surface arrives.
            mSurfaceHolder = null;
            stopPlayer();
            glSurfaceView.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (mExit){
                return;
            }
            // renderer stays null until the first surface is created, so earlier visibility events
            // are ignored.
            if (renderer != null) {

                if (visible) {
                    // Becoming visible re-reads the stored path, so a newly chosen video is picked
                    // up and a deleted file triggers the fallback.
                    reloadVideo();
                }
                // Must be set before startMediaPlayer, which reads it.
                this.mVisible=visible;
                startMediaPlayer();
            }
        }


        /**
         * hasRegisterPhoneCall keeps register and unregister calls balanced, so repeated calls
         * with the same flag have no effect.
         */
        public void registerPhoneCallReceiver(boolean bRegister) {
            if (bRegister) {
                if (phoneCallReceiver == null) {
                    phoneCallReceiver = new PhoneCallReceiver();
                }

                if (!hasRegisterPhoneCall) {
                    hasRegisterPhoneCall = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                    registerReceiver(phoneCallReceiver, filter);
                }
            } else {
                if (phoneCallReceiver != null && hasRegisterPhoneCall) {
                    hasRegisterPhoneCall = false;
                    unregisterReceiver(phoneCallReceiver);
                }
            }
        }

        /**
         * Resolves the current video path and hands the resulting status to dealWithErrorStatus.
         * The preference falls back to the current URI string, so the URI is only re-parsed when
         * they differ: with a.mp4 in the static field and b.mp4 stored, mSimpleVideoUri becomes
         * b.mp4.
         */
        public void reloadVideo(){
            // stays negative when the stored path cannot be read
            int nStatus = -299;
            try {
                String cacheUri = "";
                String videoUri = "";
                if (mSimpleVideoUri!=null){
                    cacheUri = mSimpleVideoUri.toString();
                }
                videoUri = PreferenceUtil.getSharedPreference(ApplicationUtil.getApplication(),
                        "video_wallpaper").getString("video_wallpaper_uri_path", cacheUri);
                if (!cacheUri.equals(videoUri)){
                    mSimpleVideoUri = Uri.parse(videoUri);
                }
                nStatus = NORMAL_STATUS;
            }catch (Exception e){

            }
            if (DEBUG) {
                Log.e(TAG, "GLWallpaperEngine#mSimpleVideoUri=" + mSimpleVideoUri);
            }
            if (mSimpleVideoUri == null) {
                nStatus = ERROR_NULL_SIMPLE_VIDEO_URI;
            }

            boolean isfileExixt = false;
            try {
                // The URI string is checked as a plain file path. With a null URI, toString throws
                // and is caught, and the status ends as ERROR_SET_DATA_SOURCE, overwriting
                // ERROR_NULL_SIMPLE_VIDEO_URI.
                isfileExixt = new File(mSimpleVideoUri.toString()).exists();
            }catch (Exception e){
                e.printStackTrace();
            }
            if (!isfileExixt){
                nStatus = ERROR_SET_DATA_SOURCE;
            }

            // NORMAL_STATUS only reaches here when the URI is set and the file exists, and then
            // the call does nothing.
            dealWithErrorStatus(nStatus);
        }


        /**
         * Preview always plays. Otherwise playback needs isHome to be true, no ringing call and
         * the wallpaper visible, and failing any of these stops the player and pauses the GL
         * thread. Each play decision rebuilds the player through startPlayer.
         */
        public void startMediaPlayer() {
            boolean bPreview = isPreview();
            if (DEBUG) {
                Log.d(TAG, "GLWallpaperEngine#onVisibilityChanged visible = " + mVisible + " !mNeedPause="+ !mNeedPause+" bPreview="+bPreview);
            }
            if (renderer!=null && glSurfaceView!=null && mSurfaceHolder!=null && !mExit) {
                if (bPreview || (isHome(ApplicationUtil.getApplication())&&!mNeedPause&&mVisible)) {
                    glSurfaceView.onResume();
                    startPlayer();
                } else {
                    stopPlayer();
                    glSurfaceView.onPause();
                }

            }
        }


        class PhoneCallReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final int state = telephonyManager.getCallState();
                // Only ringing pauses playback; an answered call (off-hook) counts as not ringing,
                // so the next broadcast can start the video again.
                mNeedPause = (state == TelephonyManager.CALL_STATE_RINGING);
                if (DEBUG) {
                    Log.d(TAG, "GLWallpaperEngineInCallState = " + state);
                }

                // Re-evaluates playback right away with the new call state.
                startMediaPlayer();
            }
        }

    }


}
