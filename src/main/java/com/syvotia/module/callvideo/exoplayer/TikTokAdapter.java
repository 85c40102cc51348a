/*
 * Drives a vertical feed whose rows are either a video or an ad view. For each row the adapter
 * shows one of two containers, loads the thumbnail and queues a preload for the video URL, and it
 * cancels that preload when the row leaves the window. Each holder's click handlers find the bound
 * row through the adapter position and ignore ad rows. They check that the downloaded file for the
 * row's URL exists, and then either set it as a live wallpaper or open the call-show popup. Report
 * events are sent after each action.
 */
package com.syvotia.module.callvideo.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.activity.SettingsCompletedActivity;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.util.PreloadManager;
import com.syvotia.module.callshowbase.util.ToastUtil;
import com.syvotia.module.callvideo.CallVideoPageBean;
import com.syvotia.module.callvideo.VideoDownloadTask;
import com.syvotia.module.callvideo.adhelper.DrawFeedVideoAdHelper;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.livewallpaper.VideoWallPaperService;
import com.syvotia.module.callvideo.videoFullSlideShow.VideoPopupWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norrinix.loader.listener.FeedExpressAdCallBack;

import java.io.File;
import java.util.List;

public class TikTokAdapter extends RecyclerView.Adapter<TikTokAdapter.VideoHolder> {

    private static final String TAG = "TikTokAdapter";
    /**
     * Backing list shared by binding, the click handlers and both addData methods; ad rows and
     * video rows are mixed in it.
     */
    private List<CallVideoBean.BaseDataBean> videos;
    public static final int VIEW_TYPE_DRAW_EXPRESS_VIEW = 2;
    /**
     * Stays 0 here, so the stored "sound silent" flag is true and the preview screen receives a
     * volume length of 0.
     */
    public int mVolumeLength = 0;
    private final Context mContext;

    public TikTokAdapter(List<CallVideoBean.BaseDataBean> videos, Context context) {
        this.videos = videos;
        this.mContext = context;
        Log.d(TAG, "addData init size:" + videos.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each row bean carries its own view type; onCreateViewHolder inflates the same layout for
        // every type, and binding chooses which container to show.
        int type = videos.get(position).getViewType();
        Log.d(TAG, "getItemViewType type:" + type);
        return type;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.d(TAG, "onCreateViewHolder: " + viewType);

        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.callvideo_exoplayer_item_tik_tok, parent, false);
        return new VideoHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {

        Log.d(TAG, "onBindViewHolder: " + position);

        final CallVideoBean.BaseDataBean data = videos.get(position);
        // Ad rows hide the player container and host the ad's view in adContainer instead.
        if (data instanceof CallVideoBean.DrawVideoDataBean) {
            final CallVideoBean.DrawVideoDataBean itemData = (CallVideoBean.DrawVideoDataBean) data;
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.mPlayerContainer.setVisibility(View.GONE);

            FeedExpressAdCallBack drawFeedExpressAdCallBack = itemData.getDrawExpressAd();

            Log.d(TAG, "onBindViewHolder drawFeedExpressAdCallBack: " + drawFeedExpressAdCallBack);

            View expressAdView = drawFeedExpressAdCallBack.getExpressAdView();

            // A recycled holder may still hold an earlier ad view, so the container is cleared
            // before a new one is attached.
            holder.adContainer.removeAllViews();
            if (expressAdView != null) {
                // A View can have only one parent, and addView throws if the ad view is still
                // attached to a holder it was bound to before, so it is detached first.
                ViewGroup parent = (ViewGroup) expressAdView.getParent();
                if (parent != null) {
                    parent.removeView(expressAdView);
                }

                holder.adContainer.addView(expressAdView);
            }
        } else {
            final CallVideoBean.DataBean itemData = (CallVideoBean.DataBean) data;
            holder.adContainer.setVisibility(View.GONE);
            holder.mPlayerContainer.setVisibility(View.VISIBLE);

            //加载缩略图
            Glide.with(holder.thumb.getContext()).load(itemData.getPvurl()).placeholder(android.R.color.black).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumb);

            // Only video rows update mPosition. The click listeners read the adapter position at
            // click time and check the item type before using it.
            holder.mPosition = position;
            // The preload queued here is cancelled in onViewDetachedFromWindow, so only rows near
            // the screen keep preloading.
            PreloadManager.getInstance(holder.itemView.getContext())
                    .addPreloadTask(itemData.getUrl(), position);
        }
    }


    public void addData(List<CallVideoBean.DataBean> list) {
        Log.d(TAG, "addDatas: " + list.size() + ",origin size:" + videos.size());
        // Appends at the end and announces the exact range: with 10 rows and 5 new ones, rows 10
        // to 14 are reported as inserted. The ad helper is told only after the list has grown.
        if (videos != null && list != null && list.size() > 0) {
            int start = videos.size();
            videos.addAll(list);
            notifyItemRangeInserted(start, list.size());

            DrawFeedVideoAdHelper.getInstance().insertFromNewVideoDataAdded();
        }
    }

    public void addData(CallVideoBean.BaseDataBean itemData, int index) {
        if (videos != null) {
            // An index past the end is clamped to the size, so with 4 rows an index of 7 appends
            // the item at position 4.
            if (index > videos.size()) {
                index = videos.size();
            }
            videos.add(index, itemData);
            notifyItemInserted(index);
            Log.d(TAG, "addData new size:" + videos.size());
        }
    }

    /**
     * Request code passed to SettingsCompletedActivity when the wallpaper service is already
     * running.
     */
    public static final int REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY = 11112;

    /**
     * Listeners are installed once per holder and resolve the item through the adapter position, so they
     * follow whatever the holder is bound to.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public TikTokView mTikTokView;
        private ImageView thumb;
        public int mPosition;
        public FrameLayout adContainer;

        public View mSetVideoWallpaper;
        public View mSetCallPhone;
        public TextView lottie_animation_text;
        public LottieAnimationView lottie_animation_view;
        public FrameLayout mPlayerContainer;
        public View mBackButton;
        public View mCallingPreview;

        VideoHolder(View itemView) {
            super(itemView);
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            thumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);

            mBackButton = itemView.findViewById(R.id.backpress_btn);

            lottie_animation_view = (LottieAnimationView) itemView.findViewById(R.id.lottie_animation_view);

            lottie_animation_text = (TextView) itemView.findViewById(R.id.lottie_animation_text);

            mSetCallPhone = itemView.findViewById(R.id.set_call_phone);
            mSetVideoWallpaper = itemView.findViewById(R.id.set_video_wallpaper);

            adContainer = itemView.findViewById(R.id.ad_container);

            mCallingPreview = itemView.findViewById(R.id.tiktok_calling_preview);

            mTikTokView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Toggles between the two action buttons and the calling preview. INVISIBLE
                   // keeps the buttons' layout space, so the rows do not shift when they come
                   // back.
                   if (mSetVideoWallpaper.getVisibility() == View.VISIBLE
                           && mSetCallPhone.getVisibility() == View.VISIBLE) {
                        mCallingPreview.setVisibility(View.VISIBLE);
                        mSetVideoWallpaper.setVisibility(View.INVISIBLE);
                        mSetCallPhone.setVisibility(View.INVISIBLE);
                    } else {
                        mCallingPreview.setVisibility(View.INVISIBLE);
                        mSetVideoWallpaper.setVisibility(View.VISIBLE);
                        mSetCallPhone.setVisibility(View.VISIBLE);
                   }
                }
            });

            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A TikTokActivity shows a reward ad before it closes, another Activity closes
                    // at once, and a non-Activity context does nothing.
                    if (mContext != null && mContext instanceof Activity) {
                        if (mContext instanceof TikTokActivity) {
                            ((TikTokActivity) mContext).showRewardAdBeforeFinish();
                        } else {
                            ((Activity) mContext).finish();
                        }
                    }
                }
            });

            mSetVideoWallpaper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION happens while the holder is being removed or a layout is still
                    // pending; using it to index the list would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final CallVideoBean.BaseDataBean itemData = videos.get(position);

                    if (!(itemData instanceof CallVideoBean.DataBean)) {
                        return;
                    }

                    final CallVideoBean.DataBean data = (CallVideoBean.DataBean) itemData;

                    Log.e(TAG, "mSetVideoWallpaper.setOnClickListener item.getid=" + data.getId() + ";item.geturl=" + data.getUrl());

                    VideoDownloadTask task = VideoDownloadHelper.getInstance().getTask(data.getUrl());
                    // checkFileExist shows its own toast on failure, so this handler just stops.
                    boolean exist = checkFileExist(v.getContext(), task);
                    if (!exist) {
                        return;
                    }

                    Log.e(TAG, "mSetVideoWallpaper.setOnClickListener task.getprogress=" + task.getProgress() + ";task.mRawUrl=" + task.mRawUrl);

                    showApplyVideoWallpaperMenuDialog(task);

                    doReportEventDynWallpaperClick();
                }
            });

            mSetCallPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If any one permission is missing, every permission is requested and the
                    // click ends; the user has to tap again once permission is granted. This path
                    // casts mContext to Activity.
                    if (!PermissionManager.getInstance().isSettingsEnabled(mContext) ||
                            !PermissionManager.getInstance().isContactEnabled(mContext)
                            || !PermissionManager.getInstance().checkEssential(mContext)
                            || !PermissionManager.getInstance().isFloatEnabled(mContext)
                            || !PermissionManager.getInstance().isNotificationEnabled(mContext)) {
                        PermissionManager.getInstance().requestAllPermissions((Activity) mContext);
                        return;
                    }

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final CallVideoBean.BaseDataBean itemData = videos.get(position);
                    // Ad rows are rejected before the cast to DataBean below.
                    if (itemData.isDrawExpressVideoItem()) {
                        return;
                    }

                    final CallVideoBean.DataBean data = (CallVideoBean.DataBean) itemData;

                    Log.e(TAG, "mSetCallPhone.setOnClickListener item.getid=" + data.getId() + ";item.geturl=" + data.getUrl());

                    VideoDownloadTask task = VideoDownloadHelper.getInstance().getTask(data.getUrl());
                    boolean exist = checkFileExist(v.getContext(), task);
                    if (!exist) {
                        return;
                    }

                    Log.e(TAG, "mSetCallPhone.setOnClickListener task.getprogress=" + task.getProgress() + ";task.mRawUrl=" + task.mRawUrl + ";task.mDstFilePath=" + task.mDstFilePath);

                    if (mContext instanceof Activity) {
                        final VideoPopupWindow oldDialog = videoPopupWindow;
                        videoPopupWindow = VideoPopupWindow.getInstance(mContext);
                        videoPopupWindow.showBottom();
                        // The popup gets the downloaded file, plus the helper's preview URL, or an
                        // empty string when it has none.
                        videoPopupWindow.setVideo(task.getDownloadPath(), VideoDownloadHelper.getInstance().getPreViewUrl() != null ? VideoDownloadHelper.getInstance().getPreViewUrl() : "");
                    } else {
                        ToastUtil.showToast(mContext, R.string.callvideo_download_fail);
                    }

                    // The click is reported whenever the file check passed, including when the
                    // popup could not open.
                    doReportEventDynCallshowClick();
                }
            });

            // Lets code that holds only the item view get its holder back through the view's tag.
            itemView.setTag(this);
        }
    }

    /**
     * Returns true only if the task exists, its raw URL is non-empty, the context is non-null and
     * the file at the download path exists. For example, a task marked successful whose file was
     * later deleted passes the first test but fails the second and shows a toast. Any exception
     * returns false with no toast.
     */
    private boolean checkFileExist(final Context context, VideoDownloadTask task) {
        try {
            if (task == null) {
                // With a null task this branch always formats a progress of 0 into the message.
                showToast(context, String.format(mContext.getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task != null ? task.getProgress() : 0));
                return false;
            }
            File file = new File(task.getDownloadPath());
            if (TextUtils.isEmpty(task.mRawUrl)
                    || context == null
                    || (!task.isDownloadSuccess() && !file.exists())) {
                showToast(context, String.format(mContext.getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task.getProgress()));
                return false;
            } else if (!file.exists()) {
                showToast(context, String.format(mContext.getResources().getString(R.string.callvideo_qiku_file_not_eixist_include_progress), task.getProgress()));
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        // Raises the toast by a fifth of the screen height above the bottom edge, e.g. 400 px on a
        // 2000 px tall display.
        toast.setGravity(Gravity.BOTTOM, 0, screenSize.y / 5);
        toast.show();
    }


    private void showApplyVideoWallpaperMenuDialog(final VideoDownloadTask task) {
        this.mVolumeLength = 0;
        Log.d(TAG, "onClick url = " + task.getDownloadPath() + " silent = " + true);
        onApplyVideoWallpaper(task);
    }

    private void onApplyVideoWallpaper(final VideoDownloadTask task) {

        Log.e(TAG, "onApplyVideoWallpaper task.getDownloadPath()=" + task.getDownloadPath());

        /**
         * 如果预览壁纸路径存在，就直接使用预览壁纸。
         */
        String gifFilePath = VideoDownloadHelper.getInstance().getPreViewUrl() != null ?
                VideoDownloadHelper.getInstance().getPreViewUrl() : task.getDownloadPath();

        SharedPreferences mSharedPreferences = PreferenceUtil.getSharedPreference(mContext, "video_wallpaper");
        mSharedPreferences.edit().putString("gif_wallpaper_uri_path", gifFilePath).apply();

        mSharedPreferences.edit().putString("video_wallpaper_uri_path", task.getDownloadPath())
                .putBoolean("video_wallpaper_sound_silent", this.mVolumeLength == 0).apply();

        // With the wallpaper service running, the new paths are saved and the completion screen
        // opens. Otherwise the preview-settings screen is launched by class name, and that needs
        // an Activity context to start it with a transition.
        if (VideoWallPaperService.isVideoServiceRun(mContext)) {
            SettingsCompletedActivity.start(mContext, SettingsCompletedActivity.TYPE_WALLPAPER,
                    mContext.getString(R.string.callvideo_deskhome_success), REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY);

            doReportEventDynFromCategory();
            doReportEventSuccessWallpaperFromPageShow();
        } else {
            if (mContext == null || !(mContext instanceof Activity)) {
                return;
            }
            Activity context = (Activity) mContext;
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), "com.syvotia.module.callvideo.livewallpaper.OnlineVideoWallpaperPreviewSetting");
            intent.putExtra("volume_length", this.mVolumeLength);
            intent.putExtra("video_uri", task.getDownloadPath());
            context.startActivity(intent);
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The layout position of the row that is leaving is used to find its URL, so that the
        // preload started in onBindViewHolder is removed.
        int position = holder.getLayoutPosition();
        Log.d(TAG, "drawVideo onViewDetachedFromWindow position: " + position);
        final CallVideoBean.BaseDataBean data = videos.get(position);
        if (data instanceof CallVideoBean.DataBean) {
            final CallVideoBean.DataBean itemData = (CallVideoBean.DataBean) data;
            PreloadManager.getInstance(holder.itemView.getContext())
                    .removePreloadTask(itemData.getUrl());
        }
    }

    public List<CallVideoBean.BaseDataBean> getData() {
        // Returns the backing list itself; changes made through it reach RecyclerView only if the
        // caller sends its own notify calls.
        return videos;
    }


    /**
     * Keeps the most recent call-show popup opened by the call-phone button.
     */
    private VideoPopupWindow videoPopupWindow;

    public void doReportEventDynFromCategory() {
        // Tags the wallpaper event with the current column's id, or "0" when no column is
        // selected.
        ReportUtil.getInstance().onEvent(mContext, "wallpaper_from",
                "category", ReportEvent.getValueCallVideoShowPage(
                        CallVideoPageBean.getInstance().mColumnBean != null ? CallVideoPageBean.getInstance().mColumnBean.getId() : "0"));
    }

    public void doReportEventSuccessWallpaperFromPageShow() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_show",
                "page", "success_wallpaper");
    }

    public void doReportEventDynWallpaperClick() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_click",
                "position", "setting_wallpaper");
    }

    public void doReportEventDynCallshowClick() {
        ReportUtil.getInstance().onEvent(mContext, "dyn_click",
                "position", "setting_dyn");
    }
}
