/*
 * Runs a live wallpaper that plays a looping video through an ExoMediaPlayer, and paints the
 * system wallpaper bitmap instead when no video can be loaded. Static helpers keep the video URI
 * and a volume flag in static fields, launch the system live wallpaper picker, and check whether
 * this service is the active wallpaper or whether a launcher is on top. Each VideoEngine creates
 * its player when its surface appears. It reloads the video path from the "video_wallpaper"
 * preferences when the surface is created and each time the engine becomes visible, and releases
 * the player when the surface goes. startMediaPlayer starts or pauses playback by combining the
 * engine's visibility, a ringing flag set by a phone-state receiver that lives as long as the
 * engine, and the isHome check.
 */
package com.syvotia.module.callvideo.livewallpaper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.recyclevideo.ExoMediaPlayer;
import com.syvotia.module.callshowbase.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/******************************
 * 视频动态壁纸所需的一些代码
 ******************************/

public class VideoWallPaperService1 extends WallpaperService {
    public static final String TAG = "VideoWallPaperService1";
    /**
     * Compared with the active wallpaper's service name in isLiveWallpaperServiceRunning, which
     * counts a match only when the wallpaper's package is also this app's package.
     */
    public static final String SERCIVE_1 = "com.dalrira.android.thememall.wallpaper.livewallpaper.VideoWallPaperService1_1",
            SERCIVE_2 = "com.dalrira.android.thememall.wallpaper.livewallpaper.VideoWallPaperService1_2";
    /**
     * voiceSilence and voiceNormal store these marker values in volumeStrength, and setToWallPaper
     * stores any positive flag it is given.
     */
    public static final int ACTION_VOICE_SILENCE = 110, ACTION_VOICE_NORMAL = 111;
    /**
     * Negative codes from reloadVideo make it paint the system wallpaper bitmap. Only
     * ERROR_SET_DATA_SOURCE also drops the player and returns early.
     */
    public static final int ERROR_START_MEDIAP_LAYER = -1;
    public static final int ERROR_NULL_SIMPLE_VIDEO_URI = -2;
    public static final int ERROR_SET_DATA_SOURCE = -100;
    public static final int REQUEST_CODE_SET_LIVE_WALLPAPER = 10001;
    public static final int NORMAL_STATUS = 0;
    /**
     * Static, so every engine in the process reads the same value. It is set by setVideoUri and
     * setToWallPaper, and reloadVideo replaces it when the stored preference path differs.
     */
    public static Uri mSimpleVideoUri;
    public static Context mContex;
    public static final boolean TEST_MODE = false;
    public static int volumeStrength;
    public boolean DEBUG = true;

    public static void voiceSilence(Context context) {
        volumeStrength = ACTION_VOICE_SILENCE;
    }

    public static void voiceNormal(Context context) {
        volumeStrength = ACTION_VOICE_NORMAL;
    }

    public static void setVideoUri(Context context, Uri videoUri) {
        mSimpleVideoUri = videoUri;
    }

    /**
     * Returns the package names of the activities that answer a MAIN intent with the HOME
     * category, which are the installed launchers. A package with several home activities appears
     * more than once, and any exception returns the names gathered so far.
     */
    private static List getHomes(Context ctx) {
        List names = new ArrayList<>();
        try {
            PackageManager packageManager = ctx.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfoList) {
                names.add(ri.activityInfo.packageName);
            }
        } catch (Exception ex) {
        }
        return names;
    }

    public static void goHome(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    /**
     * True when the top task belongs to this app, system UI, a package containing "livepicker", or
     * any launcher, or when no task of this app is running. startMediaPlayer plays only then.
     */
    public static boolean isHome(Context ctx) {
        if (ctx == null) {
            return false;
        }
        boolean ret = false;
        try {
            //获取ActivityManager
            ActivityManager mAm = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            //获得当前运行的task
            List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
            // getRunningTasks(1) returns at most the top task, and since Android 5 only this
            // app's own: an empty list tells nothing, so the wallpaper's visibility decides. A null
            // topActivity throws, which is caught and gives false.
            if (taskList.isEmpty()) {
                return true;
            }
            ActivityManager.RunningTaskInfo rti = taskList.get(0);
            String pkg = rti.topActivity.getPackageName();
            if (!TextUtils.isEmpty(pkg)) {
                if (pkg.equalsIgnoreCase(ctx.getPackageName()) || pkg.equalsIgnoreCase("com.android.systemui")
                        || pkg.contains("livepicker")
                        || getHomes(ctx).contains(pkg)) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            Log.d(TAG, "VideoEngine#onVisibilityChanged video_pkg=" + pkg + " isHome=" + ret);

        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Matches on the class name only, with no limit on how many running services are read. On
     * newer Android versions getRunningServices returns only the caller's own services, which is
     * enough to look for this app's own class.
     */
    public static boolean isServiceRunning(Context ctx, Class<?> service) {
        if (ctx == null) {
            return false;
        }
        ActivityManager mgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo si : mgr.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(si.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLiveWallpaperServiceRunning(Context ctx) {
        if (ctx == null) {
            return false;
        }
        WallpaperManager wManager = WallpaperManager.getInstance(ctx);
        // getWallpaperInfo returns null when a static image wallpaper is set, so that case gives
        // false.
        WallpaperInfo wInfo = wManager.getWallpaperInfo();
        if (wInfo != null) {
            String currentActivtyName = wInfo.getPackageName();
            String currentSerciceName = wInfo.getServiceName();
            Log.d(TAG, "currentSerciceName=" + currentSerciceName);
            if (currentActivtyName.equals(ctx.getPackageName())) {
                if (SERCIVE_1.equals(currentSerciceName) || SERCIVE_2.equals(currentSerciceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isVideoServiceRun(Context ctx) {
        return isServiceRunning(ctx, VideoWallPaperService1.class);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * onCreateEngine makes a new engine on each call. Each engine owns its player, receiver and
     * flags, while the video URI is shared through the static field.
     */
    class VideoEngine extends Engine {
        private ExoMediaPlayer mMediaPlayer;
        /**
         * True only while the phone is ringing. It is written by PhoneCallReceiver and read by
         * startMediaPlayer.
         */
        private boolean mNeedPause = false;
        /**
         * Loaded from the "video_wallpaper_sound_silent" preference at the end of reloadVideo,
         * keeping its previous value when the key is absent.
         */
        private boolean mSilent = true;
        /**
         * Starts true, so a startMediaPlayer call that comes before any visibility callback is not
         * blocked by this flag.
         */
        private boolean mVisible = true;
        private SurfaceHolder mSurfaceHolder;
        private PhoneCallReceiver phoneCallReceiver;

        /**
         * Keeps registration and unregistration paired, because unregisterReceiver throws
         * IllegalArgumentException for a receiver that is not registered.
         */
        private boolean hasRegisterPhoneCall = false;

        VideoEngine() {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            if (DEBUG) {
                Log.d(TAG, "VideoEngine#onCreate");
            }
            // The receiver is registered for the engine's whole lifetime and unregistered in
            // onDestroy.
            registerPhoneCallReceiver(true);
        }

        @Override
        public void onDestroy() {
            if (DEBUG) {
                Log.d(TAG, "VideoEngine#onDestroy");
            }
            super.onDestroy();
            registerPhoneCallReceiver(false);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (DEBUG) {
                Log.d(TAG, "VideoEngine#onSurfaceChanged ");
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            if (DEBUG) {
                Log.d(TAG, "VideoEngine#onSurfaceCreated ");
            }
            super.onSurfaceCreated(holder);
            // Kept so that reloadVideo can attach the surface again after a reset and lock it to
            // draw the fallback bitmap.
            mSurfaceHolder = holder;
            // One player per surface lifetime. onSurfaceDestroyed releases and nulls it, so the
            // next surface gets a new player.
            if (mMediaPlayer == null) {
                mMediaPlayer = new ExoMediaPlayer(ApplicationUtil.getApplication());
                mMediaPlayer.initPlayer();
                mMediaPlayer.setSurface(holder.getSurface());
            }
            reloadVideo();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (DEBUG) {
                Log.d(TAG, "VideoEngine#onSurfaceDestroyed ");
            }
            super.onSurfaceDestroyed(holder);
            // From here until the next onSurfaceCreated, mMediaPlayer is null, so reloadVideo only
            // loads the URI and settings and can paint the fallback bitmap, and startMediaPlayer
            // does nothing.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Only becoming visible reloads the video. Becoming hidden just updates the flag, and
            // startMediaPlayer then pauses.
            if (visible) {
                reloadVideo();
            }

            // Must be set before startMediaPlayer reads it. reloadVideo has already called start,
            // so startMediaPlayer pauses again if the other conditions fail.
            this.mVisible = visible;
            startMediaPlayer();
        }

        class PhoneCallReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                int callState = telephonyManager.getCallState();
                // Idle and off-hook both clear the flag, so playback can resume during an answered
                // call if the other conditions hold.
                mNeedPause = (callState == TelephonyManager.CALL_STATE_RINGING);

                if (DEBUG) {
                    Log.d(TAG, "VideoEngineInCallState = " + callState);
                }

                startMediaPlayer();
            }
        }

        public void registerPhoneCallReceiver(boolean register) {
            if (register) {
                if (phoneCallReceiver == null) {
                    phoneCallReceiver = new PhoneCallReceiver();
                }
                if (!hasRegisterPhoneCall) {
                    hasRegisterPhoneCall = true;
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); // 需要申请权限
                    registerReceiver(phoneCallReceiver, intentFilter);
                }
            } else if (phoneCallReceiver != null && hasRegisterPhoneCall) {
                hasRegisterPhoneCall = false;
                unregisterReceiver(phoneCallReceiver);
            }
        }

        public void reloadVideo() {
            String newpath = "";
            try {
                String oldpath = "";
                if (mSimpleVideoUri != null) {
                    oldpath = mSimpleVideoUri.toString();
                }
                SharedPreferences prefs = PreferenceUtil.getSharedPreference(ApplicationUtil.getApplication(), "video_wallpaper");
                // The stored path defaults to the current URI string, so a missing key leaves the
                // URI unchanged. With neither a key nor a URI, the URI stays null and the result
                // is ERROR_NULL_SIMPLE_VIDEO_URI.
                newpath = prefs.getString("video_wallpaper_uri_path", oldpath);
                // Exact comparison, so any change of path, including letter case, replaces the URI.
                if (!oldpath.equals(newpath)) {
                    mSimpleVideoUri = Uri.parse(newpath);
                }
            } catch (Exception ex) {
            }
            int code = 0;
            if (mSimpleVideoUri != null) {
                code = 0;
                try {
                    if (mMediaPlayer != null) {
                        // reset and stop clear the previous media. The surface is then set again
                        // so the new source renders to the current holder.
                        mMediaPlayer.reset();
                        mMediaPlayer.stop();
                        if (mSurfaceHolder != null) {
                            mMediaPlayer.setSurface(mSurfaceHolder.getSurface());
                        }
                        // Preset to the error code and cleared only if setDataSource returns
                        // normally. For example, if it throws, code stays -100, the fallback
                        // bitmap is painted, and the player is released.
                        code = ERROR_SET_DATA_SOURCE;
                        try {
                            mMediaPlayer.setDataSource(mSimpleVideoUri.toString(), null);
                            code = 0;
                        } catch (Exception ex) {
                        }
                        // Looping, prepareAsync and start run even when setDataSource failed.
                        // Errors from prepareAsync are swallowed here.
                        mMediaPlayer.setLooping(true);
                        try {
                            mMediaPlayer.prepareAsync();
                        } catch (Exception ex) {
                        }
                        mMediaPlayer.start();
                    } else {
                        // With no player, loading counts as success, so nothing is painted over
                        // the surface.
                        code = 0;
                    }
                } catch (Exception e) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.reset();
                    }
                    e.printStackTrace();
                    code = ERROR_START_MEDIAP_LAYER;
                }
            } else {
                code = ERROR_NULL_SIMPLE_VIDEO_URI;
            }
            if (code < 0) {
                Drawable wallpaperDrawable = null;
                Bitmap bm = null;
                int w = 0;
                int h = 0;
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(ApplicationUtil.getApplication());
                    wallpaperDrawable = wallpaperManager.getDrawable();
                    // Only a BitmapDrawable yields a bitmap. Any other drawable leaves bm null,
                    // and nothing is painted.
                    if (wallpaperDrawable instanceof BitmapDrawable) {
                        bm = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "VideoEngine#WallpaperManager ", ex);
                }
                try {
                    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point realSize = new Point();
                    // getRealSize includes the system bar areas. The bitmap is stretched to the
                    // full display without keeping its aspect ratio, for example a 1440x1280 image
                    // drawn into 1080x2400.
                    display.getRealSize(realSize);
                    w = realSize.x;
                    h = realSize.y;
                } catch (Exception ex) {
                    Log.e(TAG, "VideoEngine#WallpaperManager ", ex);
                }
                if (DEBUG) {
                    Log.e(TAG, "ErrorCode=" + code + " w=" + w + " h=" + h + " VideoEngine#wallpaperDrawable=" + wallpaperDrawable + " bm=" + bm);
                }
                // All four conditions must hold. Otherwise only a log line is written and the
                // surface is left untouched.
                if (bm != null && w > 0 && h > 0 && mSurfaceHolder != null) {
                    if (DEBUG) {
                        Log.e(TAG, "VideoEngine#WallpaperManager.setBitmap");
                    }
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    // lockCanvas returns null when the surface cannot be locked, and then nothing
                    // is drawn or posted.
                    if (canvas != null) {
                        canvas.drawBitmap(bm, null, new RectF(0, 0, w, h), null);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } else {
                    if (DEBUG) {
                        Log.e(TAG, "VideoEngine#WallpaperManager.SetColor");
                    }
                }
                // Only a data-source failure drops the player. It is released and nulled, and
                // reloadVideo returns early, skipping the preference and volume steps.
                if (code == ERROR_SET_DATA_SOURCE) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = null;
                    return;
                }
            }
            // Reached on success and for codes -1 and -2. After a data-source failure the method
            // has already returned.
            SharedPreferences prefs = PreferenceUtil.getSharedPreference(ApplicationUtil.getApplication(), "video_wallpaper");
            mSilent = prefs.getBoolean("video_wallpaper_sound_silent", mSilent);
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(0f, 0f);
            }
            if (DEBUG) {
                Log.e(TAG, "VideoEngine#mSimpleVideoUri=" + mSimpleVideoUri);
            }
        }

        /**
         * Called after visibility changes and phone-state broadcasts. It plays only when a
         * launcher or similar is on top, no call is ringing and the engine is visible, pauses
         * otherwise, and does nothing without a player.
         */
        public void startMediaPlayer() {
            if (DEBUG) {
                Log.d(TAG, "VideoEngine#onVisibilityChanged visible = " +mVisible+" !mNeedPause="+(!mNeedPause));
            }
            if (mMediaPlayer != null) {
                if (isHome(ApplicationUtil.getApplication()) && !mNeedPause && mVisible) {
                    mMediaPlayer.start();
                } else {
                    mMediaPlayer.pause();
                }
            }
        }

    }

    /**
     * Returns true once the picker is launched, not once the wallpaper is applied. The result
     * reaches the caller's onActivityResult with REQUEST_CODE_SET_LIVE_WALLPAPER.
     */
    public static boolean setToWallPaper(Context context, int voice_type_flag, Uri videoUri) {
        // A flag of zero or less, or a null URI, keeps the earlier static value.
        if (context != null) {
            if (voice_type_flag > 0)
                volumeStrength = voice_type_flag;
            if (videoUri != null)
                mSimpleVideoUri = videoUri;
            Intent intent = null;
            try {
                intent = new Intent(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context, VideoWallPaperService1.class));
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SET_LIVE_WALLPAPER);
                // Stored only after the picker has been launched without an exception.
                mContex = context;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ApplicationUtil.getApplication(), R.string.callvideo_dynamic_wallpaper_picker_not_exist, Toast.LENGTH_LONG).show();
                return false;
            }
            Log.e(TAG, "setToWallPaper VideoWallPaperService1_1.VideoEngine");
            return true;
        } else {
            Log.e(TAG, "setToWallPaper context == null");
            Toast.makeText(ApplicationUtil.getApplication(), R.string.callvideo_set_desktop_dynamic_wallpaper_failed, Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
