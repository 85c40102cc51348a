/*
 * A completion screen shown after a ring, call-show video or wallpaper has been set. It plays a
 * loading animation, loads a banner ad and preloads a rewarded video ad, then switches to a
 * completed animation and message in stopLoading. For the video type, a background task first
 * extracts audio from the chosen video. stopLoading then applies the contact videos, the ringtone
 * and the preference choices that the launching screen left in the shared static DataVideo.
 * Closing the screen, by back or by the close icon, tries to show the rewarded ad and finishes
 * once that ad ends or fails.
 */
package com.syvotia.module.callshowbase.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.reaper.ReaperConst;
import com.syvotia.module.callshowbase.reaper.RewardVideoAdManager;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callshowbase.util.DimensionUtil;
import com.syvotia.module.callshowbase.util.MediaExtractorUtil;
import com.syvotia.module.callshowbase.util.RingSettingsUtil;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsCompletedActivity extends AppCompatActivity {
    private static final String TAG = "SettingsCompleted";
    /**
     * Static and shared by every instance. The start overload that takes a selection intent fills
     * it, and startLoading reads it later, so it must be filled before the activity is created.
     * The other overloads leave it untouched.
     */
    private static DataVideo mDataVideo = new DataVideo();

    public static final int TYPE_RING = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_WALLPAPER = 3;


    /**
     * Read from the "type" extra. It stays 0 when the launcher sends none, as the message-only
     * start overload does.
     */
    private int mType = 0;
    private String mCompletedMsg;
    private String mRingCategory;

    private LottieAnimationView mLoadingView;
    private LottieAnimationView mCompletedView;
    private TextView mMsgView;

    private Handler mHandler = new Handler();

    private FrameLayout mAdContainer;
    /**
     * For the video type, set to true only when audio extraction finishes. stopLoading ignores
     * every call made before that point.
     */
    public boolean bConvertToMusic = false;

    /**
     * Sends no type, so mType stays 0. The ad lookups then fall back to the ring ad positions.
     */
    public static void start(Context context, String completedMsg) {
        Intent intent = new Intent(context, SettingsCompletedActivity.class);
        intent.putExtra("message", completedMsg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, int type, String completedMsg,
                             int requestCode) {
        Intent intent = new Intent(context, SettingsCompletedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("message", completedMsg);

        // Only an Activity can start for a result. Other contexts start a new task, and no result
        // returns to the caller.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, int type, String completedMsg,
                             String ringCategory) {
        Intent intent = new Intent(context, SettingsCompletedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("message", completedMsg);
        intent.putExtra("ring_category", ringCategory);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Copies the caller's selections into the static mDataVideo before launching, because onCreate
     * gets only type and message through its own intent. A null selection intent logs an error and
     * starts nothing.
     */
    public static void start(Context context, int type, String completedMsg,
                             int requestCode, Intent intentSelectd) {

        if (intentSelectd == null) {
            Log.e(TAG,"Error intent == null");
            return;
        }
        // Resets the values of any earlier launch, so a field the new intent omits is not reused.
        mDataVideo.clear();

        mDataVideo.call_special_contact_selected = intentSelectd.getBooleanExtra("call_special_contact", false);
        mDataVideo.call_video_music_selected     = intentSelectd.getBooleanExtra("call_video_music", false);
        mDataVideo.call_phone_ring_selected      = intentSelectd.getBooleanExtra("call_phone_ring", false);
        mDataVideo.mGifPath = intentSelectd.getStringExtra("mGifPath");
        mDataVideo.mVideoPath = intentSelectd.getStringExtra("mVideoPath");

        Intent intent = new Intent(context, SettingsCompletedActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("message", completedMsg);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Maps mType to a rewarded-ad position and defaults to the ring position. For example, type 0
     * yields the ring id, and type 2 yields the video id.
     */
    private String getAdPositionId() {
        String adPositionId = ReaperConst.AD_POSITION_ID_RING_REWARDED_VIDEO;
        if (mType == TYPE_RING) {
            adPositionId = ReaperConst.AD_POSITION_ID_RING_REWARDED_VIDEO;
        } else if (mType == TYPE_VIDEO) {
            adPositionId = ReaperConst.AD_POSITION_ID_VIDEO_REWARDED_VIDEO;
        } else if (mType == TYPE_WALLPAPER) {
            adPositionId = ReaperConst.AD_POSITION_ID_WALLPAPER_REWARDED_VIDEO;
        }
        return adPositionId;
    }

    /**
     * Preloads the rewarded ad when the screen opens, so that showRewardAdBeforeFinish can show it
     * at once on close.
     */
    private void requestVideoAdOnCreate() {
        String adPositionId = getAdPositionId();
        if (adPositionId == null) {
            return;
        }
        RewardVideoAdManager rewardVideoAdManager = RewardVideoAdManager.get(adPositionId);
        rewardVideoAdManager.requestRewardedVideoAd();
    }

    /**
     * Every path here ends in finish: at once when there is no ad position or the ad cannot be
     * shown, or otherwise from the ad's completed or failed callback.
     */
    private void showRewardAdBeforeFinish() {
        String adPositionId = getAdPositionId();
        if (adPositionId == null) {
            finish();
            return;
        }
        RewardVideoAdManager.Callback cb = new RewardVideoAdManager.Callback() {
            @Override
            public void onFailed() {
                finish();
            }

            @Override
            public void onCompleted() {
                finish();
            }
        };
        // Follows the TYPE_ constants one to one. An unknown type, such as 0 from the message-only
        // start, reports 0.
        int typeForToponReport = 0;
        if(mType == TYPE_RING ){
            typeForToponReport = 1;
        }else if(mType == TYPE_VIDEO){
            typeForToponReport = 2;
        }else if(mType == TYPE_WALLPAPER){
            typeForToponReport = 3;
        }

        RewardVideoAdManager rewardVideoAdManager = RewardVideoAdManager.get(adPositionId);
        boolean show = rewardVideoAdManager.showRewardedVideoAd(this, cb, typeForToponReport);
        if (!show) {
            finish();
        }
    }

    /**
     * Back does not close the screen directly. It goes through the rewarded ad first.
     */
    @Override
    public void onBackPressed() {
        showRewardAdBeforeFinish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the system bar setup is in place
        // before the layout is attached.
        SysbarUtil.initBar(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.callshowbase_settings_completed_layout);

        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        mCompletedMsg = intent.getStringExtra("message");
        mRingCategory = intent.getStringExtra("ring_category");

        findViewById(R.id.close_activity_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardAdBeforeFinish();
            }
        });

        mLoadingView = findViewById(R.id.lottie_loading_view);
        mCompletedView = findViewById(R.id.lottie_completed_view);
        mMsgView = findViewById(R.id.settings_message_tv);

        mAdContainer = findViewById(R.id.reaper_ad_container);

        // The three start-up steps are independent. Both the ad callbacks and the extraction task
        // end in stopLoading, so the completed state appears after whichever of them reaches it.
        startLoading();
        requestReaperAd();
        requestVideoAdOnCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both animations and drops their listeners, so nothing keeps animating after the
        // activity is destroyed.
        mLoadingView.cancelAnimation();
        mLoadingView.removeAllAnimatorListeners();
        mCompletedView.cancelAnimation();
        mCompletedView.removeAllAnimatorListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports only for the ring type launched with a category. It sends two events: the
        // success page view, and where the ring came from, mapped through ReportEvent.
        if (mType == TYPE_RING && mRingCategory != null) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "success_ring");
            ReportUtil.getInstance().onEvent(this, "ring_show", params);

            params = new HashMap<>();
            String category = ReportEvent.getValueRingFrom(mRingCategory);
            params.put("category", category);
            ReportUtil.getInstance().onEvent(this, "ring_from", params);
        }
    }

    /**
     * Holds the video-flow selections between start and stopLoading. After clear, the strings are
     * empty rather than null.
     */
    static class DataVideo {
        public boolean call_special_contact_selected;
        public boolean call_video_music_selected;
        public boolean call_phone_ring_selected;
        public String mGifPath;
        public String mVideoPath;
        public String mMusicPath;

        public void clear(){
            call_special_contact_selected = false;
            call_video_music_selected = false;
            call_phone_ring_selected = false;
            mGifPath = "";
            mVideoPath = "";
            mMusicPath = "";
        }
    }

    /**
     * For the video type, an AsyncTask resolves an audio file for the chosen video. The first
     * DataVideo passed in is the static mDataVideo, and the task mutates it in place.
     */
    private void startLoading() {
        mCompletedView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.playAnimation();
        if (mType == SettingsCompletedActivity.TYPE_VIDEO) {
            bConvertToMusic = false;
            new AsyncTask<DataVideo, Void, DataVideo>() {
                @Override
                protected DataVideo doInBackground(DataVideo... dataVideos) {
                    DataVideo dataVideo = dataVideos[0];
                    boolean bFileExist = false;
                    // Asks for the path the extracted audio would have, so an earlier extraction
                    // can be reused without converting again.
                    String path = MediaExtractorUtil.mp4ToMp3Onlypath(dataVideo.mVideoPath);
                    try {
                        File f = new File(path);
                        if (f.exists()) {
                            bFileExist = true;
                            dataVideo.mMusicPath = path;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Falls back to a real extraction only when no file exists at the expected
                    // path. If that throws, mMusicPath keeps its previous value, which is empty
                    // after clear.
                    if (bFileExist == false) {
                        try {
                            dataVideo.mMusicPath = MediaExtractorUtil.mp4ToMp3(dataVideo.mVideoPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d(TAG, "mp3Path=" + path + " bFileExist=" + bFileExist + " final=" + dataVideo.mMusicPath);
                    return dataVideo;
                }

                public void onPostExecute(DataVideo dataVideo) {
                    // Unblocks stopLoading even when extraction failed. The empty-path case is
                    // logged, and the completed state is still shown.
                    bConvertToMusic = true;
                    if (TextUtils.isEmpty(dataVideo.mMusicPath)) {
                        Log.e(TAG,"Error startLoading bConvertToMusic failed ");
                    }else {
                        Log.d(TAG, "startLoading mMusicPath=" + dataVideo.mMusicPath);
                    }
                    stopLoading(dataVideo);
                }
            }.execute(mDataVideo);
        }
    }

    /**
     * Used by the ad callbacks and the delayed fallback. With a null DataVideo, no settings are
     * applied and only the animation switches.
     */
    private void stopLoading() {
        stopLoading(null);
    }

    /**
     * Can run more than once, for example from onAdShow and again from the extraction task. The
     * video settings are applied only on the call that carries a DataVideo, which comes from
     * onPostExecute.
     */
    private void stopLoading(DataVideo dataVideo) {
        if (mType == SettingsCompletedActivity.TYPE_VIDEO && bConvertToMusic == false) {
            return;
        }
        if (mType == SettingsCompletedActivity.TYPE_VIDEO && dataVideo != null) {
            showDefaultDialerDialog();
            // For each pending contact whose flag is true, stores the new video and gif. A contact
            // is skipped when its current special video already matches the new path, ignoring
            // case, or when the new path is empty.
            if (dataVideo.call_special_contact_selected) {
                if (CommonInstants.getInstance().mHashMap != null) {
                    for (Map.Entry<String, Boolean> entry : CommonInstants.getInstance().mHashMap.entrySet()) {
                        String key = entry.getKey();
                        boolean bNeedSet = entry.getValue().booleanValue();
                        String videoPath = VideoDBHelper.getInstance().getSelectVideoSpecial(this, key);
                        if (!TextUtils.isEmpty(dataVideo.mVideoPath) && (!videoPath.equalsIgnoreCase(dataVideo.mVideoPath))) {
                            if (bNeedSet) {
                                String name = CommonInstants.getInstance().mHashName.get(key);
                                VideoDBHelper.getInstance().setSelectVideo(this, key, name, dataVideo.mVideoPath, dataVideo.mGifPath);
                            }
                        }
                    }
                }
            }
            // The contact ringtone takes precedence over the default one. When both flags are set,
            // only the selected contacts get the extracted audio, and the global default ring
            // stays as it was.
            if (dataVideo.call_special_contact_selected && dataVideo.call_video_music_selected) {
                // Passes a copy because the same map is cleared a few lines below, once the ring
                // has been set.
                HashMap<String, Boolean> key = (HashMap<String, Boolean>) CommonInstants.getInstance().mHashMap.clone();
                Log.d(TAG, "call_special_contact_selected key=" + key);
                RingSettingsUtil.setContactRing(this, dataVideo.mMusicPath, key);
            } else if (dataVideo.call_video_music_selected) {
                String videoPath = dataVideo.mVideoPath;

                // Stores the video path, not the extracted audio, as the call-show ringtone path.
                // Without extracted audio, the preferences are still written, but the system
                // default ring is not changed.
                PreferenceUtil.getSharedPreference(this, "video_call_show").edit().
                        putString("video_call_show_ringtone_path", videoPath).apply();
                PreferenceUtil.getSharedPreference(this, "video_call_show").edit().
                        putBoolean("use_video_call_show_ringtone", true).apply();

                Log.d(TAG, "call_video_music_selected mVideoPath=" + dataVideo.mVideoPath + " mMusicPath=" + dataVideo.mMusicPath);

                if (!TextUtils.isEmpty(dataVideo.mMusicPath)) {
                    RingSettingsUtil.setDefaultRing(this, dataVideo.mMusicPath);
                }

            }
            // Clears the pending contact selections only after both the video and the ring steps
            // have used them.
            if (dataVideo.call_special_contact_selected) {
                CommonInstants.getInstance().mHashMap.clear();
                CommonInstants.getInstance().mHashName.clear();
            }
            // Written after the music branch, so when both music and phone-ring flags are set, the
            // flag ends false.
            if (dataVideo.call_phone_ring_selected) {
                PreferenceUtil.getSharedPreference(this, "video_call_show").edit().
                        putBoolean("use_video_call_show_ringtone", false).apply();
                Log.d(TAG, "call_phone_ring_selected");
            }
        }
        mLoadingView.cancelAnimation();
        mLoadingView.removeAllAnimatorListeners();
        mLoadingView.setVisibility(View.GONE);
        mCompletedView.setVisibility(View.VISIBLE);
        mCompletedView.playAnimation();
        mMsgView.setText(mCompletedMsg);
    }

    /**
     * Fallback used when no ad can load, so the completed state still appears after the delay. For
     * the video type, it does nothing if extraction has not finished yet.
     */
    private void stopLoadingDelayed(long delayMills) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        }, delayMills);
    }

    //是否是默认接听的应用
    public void showDefaultDialerDialog(){
        // Asks at most once per install to become the default calling app, and only after a video
        // is set. The stored flag blocks later requests, even if the user declined.
        if(mType != TYPE_VIDEO){
            return;
        }
        if(ContactHelper.getInstance().isDefaultCall(this)){
            return;
        }

        //应用申请过一次了
        boolean bNeedDialog = PreferenceUtil.getSharedPreference(this, "video_call_show").getBoolean("set_default_call_after_video_show_apply", false);
        if(bNeedDialog){
            return;
        }
        ContactHelper.getInstance().setDefaultCall(this, this);

        //标记已申请过
        PreferenceUtil.getSharedPreference(this, "video_call_show").edit().
                putBoolean("set_default_call_after_video_show_apply", true).apply();

        //更新上次申请的时间
        PreferenceUtil.getSharedPreference(this, "video_call_show").edit().
                putLong("set_default_call_last_time", System.currentTimeMillis()).apply();
    }

    /**
     * Loads a banner ad while the loading animation plays. If the SDK is not initialised or no
     * position is found, it waits 2000 ms and then shows the completed state.
     */
    private void requestReaperAd() {
        Log.d(TAG, "requestReaperAd");
        if (!ReaperAdSDK.isInited()) {
            Log.d(TAG, "ReaperAdSDK has not inited!!!");
            stopLoadingDelayed(2000);
            return;
        }
        String adPositionId = ReaperConst.AD_POSITION_ID_RING_SETTINGS_COMPLETED;
        if (mType == TYPE_RING) {
            adPositionId = ReaperConst.AD_POSITION_ID_RING_SETTINGS_COMPLETED;
        } else if (mType == TYPE_VIDEO) {
            adPositionId = ReaperConst.AD_POSITION_ID_VIDEO_SETTINGS_COMPLETED;
        } else if (mType == TYPE_WALLPAPER) {
            adPositionId = ReaperConst.AD_POSITION_ID_WALLPAPER_SETTINGS_COMPLETED;
        }
        if (adPositionId == null) {
            stopLoadingDelayed(2000);
            return;
        }

        ReaperAdSDK.getLoadManager().reportPV(adPositionId);

        ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(adPositionId,
                ReaperBannerPositionAdSpace.AdSize.AD_SIZE_W600xH400);

        // Sizes the banner to the screen width minus a margin on each side, converted to dp. For
        // example, a 1080 px screen with a 48 px margin gives 984 px before conversion.
        int margin = getResources().getDimensionPixelSize(
                R.dimen.callshowbase_reaper_ad_container_margin);
        adSpace.setWidth(DimensionUtil.px2dip(this, DimensionUtil
                .getScreenWidth(this) - margin * 2));
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, new BannerPositionAdListener() {
            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                Log.d(TAG, "onBannerPositionAdLoaded list.size() = " + list.size());
                if (list.isEmpty()) {
                    return;
                }
                BannerPositionAdCallBack bannerPositionAdCallBack = list.get(0);

                bannerPositionAdCallBack.render();
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onRenderSuccess");
                bannerPositionAdCallBack.setDislikeContext(SettingsCompletedActivity.this);
                // Replaces any earlier ad, so the container holds at most the newest rendered
                // view.
                if (mAdContainer.getChildCount() > 0) {
                    mAdContainer.removeAllViews();
                }

                View expressAdView = bannerPositionAdCallBack.getExpressAdView();
                if (expressAdView != null) {
                    mAdContainer.addView(expressAdView);
                }
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack bannerPositionAdCallBack, String s, int i) {
                Log.d(TAG, "onRenderFail s = " + s + " i = " + i);
                // A render failure frees the ad and moves on to the completed state.
                bannerPositionAdCallBack.destroy();
                stopLoading();
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdShow");
                // The ad becoming visible is the usual trigger that ends the loading state.
                stopLoading();
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack bannerPositionAdCallBack) {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.d(TAG, "onFailed s = " + s + " s1 = " + s1);
                stopLoading();
            }

            @Override
            public void onDislike(BannerPositionAdCallBack bannerPositionAdCallBack, String s) {
                Log.d(TAG, "onDislike s = " + s);
                // Removes the ad the user dismissed, but leaves the completed state as it is.
                mAdContainer.removeAllViews();
            }
        });


    }
}
