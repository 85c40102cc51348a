/*
 * Full-screen vertical video feed that pages one video per screen, playing the chosen video and
 * loading more from a remote list as the user scrolls down. initView reads the starting video and
 * list from the intent, builds the adapter and paging layout manager, then scrolls to the chosen
 * video; the layout listener starts playback, and page changes move the single shared VideoView
 * into the new page. Player state callbacks drive the loading animation, progress bar and replays.
 * The timing fields are shared by startLottieAnimationView and clearLottieAnimationView to report
 * loading and watch durations, and onResume resets them. Leaving by back press may first show a
 * rewarded ad.
 */
package com.syvotia.module.callvideo.exoplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.exoplayer.player.VideoView;
import com.syvotia.module.callshowbase.exoplayer.util.PlayerUtils;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.reaper.ReaperConst;
import com.syvotia.module.callshowbase.reaper.RewardVideoAdManager;
import com.syvotia.module.callshowbase.recyclevideo.ExoMediaPlayerUtils;
import com.syvotia.module.callshowbase.recyclevideo.VodControlView;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.CommonInstants;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.PreloadManager;
import com.syvotia.module.callshowbase.util.StringUtil;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callshowbase.util.ToastUtil;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.callshowbase.widget.SlideGuideView;
import com.syvotia.module.callvideo.CallVideoPageBean;
import com.syvotia.module.callvideo.adhelper.DrawFeedVideoAdHelper;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.VideoPopupWindow;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives player state changes from TikTokController through onPlayStateChanged, which is how
 * completion, errors and first-frame events reach the activity.
 */
public class TikTokActivity extends BaseActivity<VideoView> implements TikTokController.onPlayStateChanged {
    private static final String TAG = "TikTokActivity";

    /**
     * Stored in the "video_wallpaper" preferences and set to true only when the slide guide is
     * removed; startPlay shows the loading animation only once this flag is true.
     */
    private static final String KEY_HAS_SHOWED_GUIDE = "has_showed_guide";

    /**
     * Number of items asked for in each load-more request.
     */
    public static final int VIDEO_PAGE_SIZE = 16;
    /**
     * Next page to request; it starts at random_page + 1 and is incremented only after a response
     * parses without error, so a failed page is asked for again.
     */
    protected AtomicInteger mRequestPage;
    //是否有加载更多请求未返回
    private boolean mLoading;

    private TikTokController mController;
    private TikTokAdapter mTikTokAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Adapter position of the page that currently holds the VideoView; onPageSelected compares
     * against it to ignore reselecting the same page.
     */
    private int mCurPos;
    /**
     * Video whose name and labels go into the timing reports; it starts as the intent's video and
     * is replaced by mCurrentEntry only in startLottieAnimationView, after the previous video's
     * watch time has been reported.
     */
    private CallVideoBean.DataBean entry;
    private RefreshLayout mRefreshLayout;

    /**
     * Page id sent in the request body and joined with the page number to form the request cache
     * key.
     */
    private String mPageId;

    /**
     * The four timing fields hold SystemClock.uptimeMillis() values, with 0 meaning "not yet
     * recorded".
     */
    private long mLoadStartTime = 0;
    private long mLoadEndTime = 0;
    private long mStartPlayTime = 0;
    private long mEndPlayTime = 0;

    /**
     * Set once the first frame renders; guide removal starts the loading animation only while this
     * is still false.
     */
    private boolean mStartPlay;
    /**
     * Adapter position of the video passed in the intent, found by getIndex.
     */
    private int mIndex;

    /**
     * Last video handed to startPlay.
     */
    private CallVideoBean.DataBean mCurrentEntry;

    /**
     * True after onStop released the player, so onResume knows it must start playback again.
     */
    private boolean mOnStop = false;

    /**
     * True while the current video plays from its local file with looping on; replay returns early
     * in that case, and onPageRelease clears it.
     */
    private boolean mReplayOnLocal = false;

    /** 所有视频数据的集合 **/
    private List<CallVideoBean.BaseDataBean> mTotalVideoList;

    @Override
    protected int getLayoutResId() {
        return R.layout.callvideo_recycle_video;
    }

    /**
     * The order matters: the VideoView and controller must exist before the layout listener calls
     * startPlay, handleIntent must fill mTotalVideoList before initRecyclerView builds the adapter
     * from it, and getIndex needs both the adapter and entry.
     */
    @Override
    protected void initView() {
        super.initView();

        doReportEventDynFromDetailClick();

        // One VideoView is created here and moved between pages, instead of one player per item.
        mVideoView = new VideoView(this);
        //包含VideoView的RenderView类型.
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());
        //创建VideoController
        mController = new TikTokController(this);
        mController.addControlComponent(new VodControlView(this));

        mVideoView.setVideoController(mController);//设置VideoController

        mRefreshLayout = (RefreshLayout) findViewById(R.id.recycle_video_refresh_layout);

        handleIntent();

        initRecyclerView();

        mIndex = getIndex();
        mRecyclerView.scrollToPosition(mIndex);

        setOnLoadmoreListener();

        // The ad helper receives the adapter and the starting position so it can work with ad
        // items in the same data list.
        DrawFeedVideoAdHelper.getInstance().init(this, mTikTokAdapter, mIndex);

        // The guide is shown only while the flag is false; the flag is written only when the guide
        // is removed, so closing the screen before dismissing it shows the guide again next time.
        SharedPreferences sp = PreferenceUtil.getSharedPreference(this, "video_wallpaper");
        boolean hasShowGuide = sp.getBoolean(KEY_HAS_SHOWED_GUIDE, false);
        if(!hasShowGuide) {
            FrameLayout parent = (FrameLayout) getWindow().getDecorView();
            SlideGuideView guide = new SlideGuideView(this, null);
            guide.setCallback(new SlideGuideView.GuideViewCallback() {
                @Override
                public void onGuideViewRemoved() {
                    sp.edit().putBoolean(KEY_HAS_SHOWED_GUIDE, true).apply();
                    parent.removeView(guide);

                    if(!mStartPlay) {//第一次显示未播放,掀开引导后才开始播放LottieAnimationView
                        startLottieAnimationView();
                    }
                }
            });
            // Added to the window's decor view so it covers the whole screen, including the list.
            parent.addView(guide);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing the timers keeps reports from counting time spent in the background.
        mLoadStartTime = 0;

        mLoadEndTime = 0;

        mStartPlayTime = 0;

        mEndPlayTime = 0;

        // Playback restarts only if onStop released the player; mOnStop is then cleared so a pause
        // and resume without a stop does not restart the video.
        if (null != mVideoView && mOnStop) {
            startPlay(mCurPos);
            mOnStop = false;
            SLog.d(TAG, "onPause() onResume");
        }
    }


    /**
     * 加载更多分页加载
     */
    private void setOnLoadmoreListener() {
        // Only manual load-more is enabled; pull-to-refresh, auto load-more and bounce are turned
        // off.
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadmore(false);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
           @Override
           public void onLoadmore(RefreshLayout refreshLayout) {
              // mLoading prevents a second request for the same page while one is pending; the
              // spinner is closed at once either way, and new items appear when the response
              // arrives.
              if (!mLoading) {
                  exeInit();
              }
              mRefreshLayout.finishLoadmore();
              mRefreshLayout.setEnableScrollContentWhenLoaded(false);
           }
        });
    }

    /**
     * 请求下一页视频数据
     */
    private void exeInit() {
        // The page number is read here and again for the cache key before any increment, so both
        // use the same value.
        String reqStr = GsonUtils.toJson(new PublicReqParam(this, mPageId,mRequestPage.get(),VIDEO_PAGE_SIZE));
        File dataFile = Util.getDataFile(this);
        Repository.getInstance().initRepository(dataFile);
        mLoading = true;
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the adapter and fields below are only touched on the UI thread.
        Repository.getInstance()
                .getVideoItemList("/callapi/v1/video-list", Repository.getInstance().getBody(reqStr),mPageId+"_"+mRequestPage.get(),false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBean<List<Object>>>() {

            @Override
            public void accept(ResponseBean<List<Object>> bean) {
                Log.d(TAG, "TikTokActivity exeInit():accept:mRequestPage.get()=" + mRequestPage.get());
                try{
                    // If parsing or adding throws, the page counter is not advanced, so the next
                    // load-more asks for the same page.
                    List<CallVideoBean.DataBean> baseData = getObjectList(bean);
                    mTikTokAdapter.addData(baseData);
                    mRequestPage.getAndIncrement();
                }catch (Exception e){
                    Log.e(TAG,"e=" + e);
                    mRefreshLayout.finishLoadmore();
                }
                // mLoading is cleared on both the success and the error path, letting the next
                // load-more go through.
                mLoading = false;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                e.printStackTrace();
                mRefreshLayout.finishLoadmore();
                mLoading = false;
            }
        });
    }

    /**
     * 1.视频数据 字符串 --> Json集合数据
     */
    public List<CallVideoBean.DataBean> getObjectList(ResponseBean<List<Object>> baseBean) {
        // Converts the untyped data list back to JSON and parses it again with a TypeToken, giving
        // typed DataBean objects.
        return GsonUtils.fromLocalJson(GsonUtils.toJson(baseBean.getData()), new TypeToken<List<CallVideoBean.DataBean>>() {
        }.getType());
    }
    //-----------------------------------------------------------------------------------------------

    /**
     * 查找当前选中视频在adapter数据中的索引
     */
    private int getIndex() {
        // Linear scan that skips non-video items and matches by id; it returns 0 when the list is
        // empty, entry is null or no id matches. Example: list [ad, video A, video B] with entry B
        // gives 2.
        List<CallVideoBean.BaseDataBean> allDataBeans = mTikTokAdapter.getData();
        if(allDataBeans!= null && allDataBeans.size() != 0) {
            for (int i = 0; i < allDataBeans.size(); i++) {
                CallVideoBean.BaseDataBean element = allDataBeans.get(i);
                if(element instanceof CallVideoBean.DataBean) {
                    CallVideoBean.DataBean elementVideo = (CallVideoBean.DataBean) element;
                    if (entry != null && elementVideo.getId().equals(entry.getId())) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    private void handleIntent() {
        // The log line below calls mTotalVideoList.size(), so the intent is expected to carry a
        // non-null "list" extra.
        Intent intent = getIntent();

        /** 当前索引选中视频本身 ***/
        entry = (CallVideoBean.DataBean) intent.getSerializableExtra("wallpaper_entry");
        mCurrentEntry = entry;
        /** 当前分类的所有视频 ***/
        mTotalVideoList = (ArrayList<CallVideoBean.BaseDataBean>) intent.getSerializableExtra("list");
        mPageId = intent.getStringExtra("pageId");
        int startPage = intent.getIntExtra("random_page", 0);
        // The caller's page is already shown, so loading starts at the following one: random_page
        // 3 makes the first request ask for page 4.
        mRequestPage = new AtomicInteger(startPage + 1);

        Log.e(TAG,"mSelectedId = " + (entry == null ? "0" : entry.getId()) + ";mTotalVideoList.size=" + mTotalVideoList.size() + ";mPageId=" + mPageId + ";nextPage=" + (startPage+1) + ";mRequestPage=" + mRequestPage);
    }

    /**
     * 初始化RecyclerView 要求重写:onPageSelected()和onPageRelease()
     */
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.recycle_video);
        mTikTokAdapter = new TikTokAdapter(mTotalVideoList, this);
        // Vertical paging layout manager; its listener below is what starts, switches and releases
        // playback.
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(this, RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // Fires once the first layout is done, after the scroll to mIndex, and starts the
                // chosen video.
                mCurPos = mIndex;
                startPlay(mIndex);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the page that owns the player is released; releasing other pages would stop
                // the video still being watched.
                if (mCurPos == position) {
                    List<CallVideoBean.BaseDataBean> allDataBeans = mTikTokAdapter.getData();
                    if(allDataBeans== null || allDataBeans.size() == 0) {
                        return;
                    }
                    CallVideoBean.BaseDataBean item = allDataBeans.get(position);

                    // Ad items never hold the VideoView, so only video items cancel their download
                    // task and release the player.
                    if(!item.isDrawExpressVideoItem()) {
                        CallVideoBean.DataBean video = (CallVideoBean.DataBean) item;
                        VideoDownloadHelper.getInstance().removeVideoDownloadTask(video.getUrl());
                        mVideoView.release();
                        SLog.d(TAG, "onPageRelease:prv url = " + video.getUrl());
                    }

                    SLog.d(TAG, "onPageRelease and mVideoView will release");
                    // Looping is reset so the next video loops only if startPlay finds it stored
                    // locally.
                    mReplayOnLocal = false;
                    mVideoView.setLooping(false);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                SLog.d(TAG, "onPageSelected position:" + position + ",mCurPos:" + mCurPos);
                // The ad helper is given the new and old positions before playback starts on the
                // new page.
                if (mCurPos == position) return;
                DrawFeedVideoAdHelper.getInstance().handleAdItemCache(position, mCurPos);
                startPlay(position);
                mCurPos = position;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mVideoView) {
            SLog.d(TAG, "onStop() release");
            mVideoView.release();
            mOnStop = true;
        }
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        VideoPopupWindow.getInstance(this).dismiss();
        DrawFeedVideoAdHelper.getInstance().release();
    }

    /**
     * 1.滑动页面预加载当前视频 2.定位到指定视频
     */
    private void startPlay(int position) {

        // Returns without playing for an empty list or a non-video item such as an ad.
        List<CallVideoBean.BaseDataBean> allDataBeans = mTikTokAdapter.getData();
        if(allDataBeans== null || allDataBeans.size() == 0) {
            return;
        }

        CallVideoBean.BaseDataBean item = allDataBeans.get(position);
        if(!(item instanceof CallVideoBean.DataBean)) {
            return;
        }
        CallVideoBean.DataBean video = (CallVideoBean.DataBean)item;

        doReportEventDynFromDetailShow();

        // Uses the first attached child of the RecyclerView as the current page and reads its
        // VideoHolder from the view tag.
        View itemView = mRecyclerView.getChildAt(0);
        if(itemView != null) {
            TikTokAdapter.VideoHolder holder = (TikTokAdapter.VideoHolder) itemView.getTag();
            // The player is released and detached from its previous container first, since a View
            // can only have one parent.
            mVideoView.release();
            ExoMediaPlayerUtils.removeViewFormParent(mVideoView);

            // Local file name: with name "Sea" and id 42 the file is the app text + "-Sea-" +
            // "42.mp4"; with an empty name it is the app text + "42.mp4".
            String nameId = TextUtils.isEmpty(video.getNm()) ? "" : "-" + video.getNm() + "-";
            String fileName = getResources().getString(R.string.callshowbase_app_text) + nameId;
            String localPath = PathUtil.getVideoWallpaperExternalFilesDir(this) + File.separator + fileName + video.getId() + ".mp4";
            boolean fileExist = new File(localPath).exists();

            String playUrl;
            // Without a local copy the remote URL goes through PreloadManager, which supplies the
            // address actually played.
            if (!fileExist) {
                playUrl = PreloadManager.getInstance(this).getPlayUrl(video.getUrl());
            } else {
                playUrl = localPath;
            }
            SLog.d(TAG, "startPlay playUrl = " + playUrl + ";fileExist=" + fileExist);
            mVideoView.setUrl(playUrl);
            // The page's TikTokView joins the controller, and the player is inserted at index 0 so
            // the container's other children stay drawn above it.
            mController.addControlComponent(holder.mTikTokView, true);
            holder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.setFileExist(fileExist);

            //开始播放前暂停铃声,并将视频播放状态置为可播放
            RingPlayer.get().pauseRingByForce(this.getApplicationContext());
            CommonInstants.getInstance().setVideoPlayState(true);
            mVideoView.start();

            // Download tracking is reset and then given this video's URL, position, target path
            // and whether the file already exists.
            VideoDownloadHelper.getInstance().reset();
            VideoDownloadHelper.getInstance().addVideoDownloadTask(video.getUrl(), position, localPath, fileExist);
            SLog.d(TAG, "item.getId()=" + video.getId() + ";entry.getID()=" + (entry == null ? "null" : entry.getId()));
            mCurrentEntry = video;

            VideoDownloadHelper.getInstance().setPreViewUrl(video.getPvurl());
            SharedPreferences sp = PreferenceUtil.getSharedPreference(TikTokActivity.this, "video_wallpaper");

            // Until the guide flag is set, the animation is started by the guide's removal
            // callback instead of here.
            if (sp != null && sp.getBoolean(KEY_HAS_SHOWED_GUIDE, false)) {
                startLottieAnimationView();
            }

            //本地已缓存的视频循环播放,播放完毕后不再走重播逻辑
            if (fileExist) {
                mReplayOnLocal = true;
                mVideoView.setLooping(true);
            }
        }else {
            SLog.e(TAG,"mRecyclerView itemView returns null!");
        }
    }

    /**
     * 重播
     */
    private void replay(int position) {
        // Called when playback completes. A local file is already looping, so nothing is done;
        // otherwise the player is rebuilt on the same page without a new download task or loading
        // animation.
        SLog.d(TAG, "replay() start!");
        if(mReplayOnLocal) {
            SLog.d(TAG, "replay mReplayOnLocal is true.so return");
            return;
        }

        List<CallVideoBean.BaseDataBean> allDataBeans = mTikTokAdapter.getData();
        if(allDataBeans== null || allDataBeans.size() == 0) {
            return;
        }

        CallVideoBean.BaseDataBean item = allDataBeans.get(position);
        if(!(item instanceof CallVideoBean.DataBean)) {
            return;
        }
        CallVideoBean.DataBean video = (CallVideoBean.DataBean)item;

        mVideoView.release();
        ExoMediaPlayerUtils.removeViewFormParent(mVideoView);

        doReportEventDynFromDetailShow();

        TikTokAdapter.VideoHolder holder = (TikTokAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();

        String nameId = TextUtils.isEmpty(video.getNm()) ? "" : "-" + video.getNm() + "-";
        String fileName = getResources().getString(R.string.callshowbase_app_text) + nameId;
        String localPath = PathUtil.getVideoWallpaperExternalFilesDir(this) + File.separator + fileName + video.getId() + ".mp4";
        // The file check is repeated, so if the download finished during playback the replay
        // switches to the local copy and loops.
        mReplayOnLocal = new File(localPath).exists();

        if (mReplayOnLocal) {
            SLog.d(TAG, "mReplayOnLocal is true.so looping on local video!");
            mVideoView.setLooping(true);
        }

        String playUrl;
        if (!mReplayOnLocal) {
            playUrl = PreloadManager.getInstance(this).getPlayUrl(video.getUrl());
        } else {
            playUrl = localPath;
        }

        mController.addControlComponent(holder.mTikTokView, true);
        holder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.setUrl(playUrl);
        mVideoView.start();
    }

    @Override
    public void onPlayStateChanged(final int playState) {
        SLog.e(TAG, "#TITOKActivity onPlayStateChanged playState=" + playState);
        // Only error, playing, completed and rendering-start are handled; other states are just
        // logged.
        switch (playState) {
            case VideoView.STATE_ERROR:
            {
                int networkType = PlayerUtils.getNetworkType(TikTokActivity.this);
                // The loading animation is cleared and a toast shown only when there is no network
                // or its type is unknown; other errors are only logged.
                if(networkType == PlayerUtils.NETWORK_UNKNOWN || networkType == PlayerUtils.NO_NETWORK) {
                    clearLottieAnimationView();

                    ToastUtil.showToast(TikTokActivity.this, getString(R.string.callvideo_video_playing_failed));
                }
                SLog.e(TAG, "onPlayStateChanged PlayerUtils.getNetworkType(this)=" + PlayerUtils.getNetworkType(TikTokActivity.this));
            } break;
            case VideoView.STATE_PLAYING:
            {
                /** 推迟到Loading不在显示,视频真正播放的时候,才开始加载进度条组件 **/
                mController.startProgress();
                // Clearing the animation here also records the loading time and marks the start of
                // watching.
                clearLottieAnimationView();

            }break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
            {
                // Replays the page that just finished; replay returns early when local looping is
                // already on.
                replay(mCurPos);
            } break;

            case VideoView.STATE_RENDERING_START:
            {
                // First frame drawn; from now on guide removal will not start the loading
                // animation.
                mStartPlay = true;
            }break;
        }
    }

    /**
     * Reports the loading time only if a load start was recorded: start 10000 and now 11500 report
     * 1500 ms. mStartPlayTime is set either way.
     */
    private void clearLottieAnimationView() {
        //loading time
        long curTime = SystemClock.uptimeMillis();
        if(mLoadStartTime != 0 &&  curTime > mLoadStartTime) {
            mLoadEndTime = curTime;

            long time = mLoadEndTime - mLoadStartTime;
            String valueTime = ReportEvent.getValueTime(time);
            String label = entry != null ? StringUtil.join(",", entry.getLabels()) : "NULL";

            Map<String,String> map = new HashMap<>();
            map.put("time",valueTime);
            map.put("category",
                    ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null?CallVideoPageBean.getInstance().mColumnBean.getId():"0"));
            map.put("name", entry != null ? entry.getNm():"NULL");
            map.put("label",label);
            ReportUtil.getInstance().onEvent(this,"loading",map);
            Log.d("ReportTime","loading time=" + time + " value=" + valueTime + " label=" + label);
        }
        mStartPlayTime = curTime;

        // Hides and stops the loading animation on the current page.
        TikTokAdapter.VideoHolder holder = (TikTokAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        holder.lottie_animation_view.cancelAnimation();
        holder.lottie_animation_view.removeAllAnimatorListeners();
        holder.lottie_animation_view.setVisibility(View.INVISIBLE);
        holder.lottie_animation_text.setVisibility(View.INVISIBLE);
    }

    /**
     * 上报上一个视频的观看时长,并显示加载动画
     */
    private void startLottieAnimationView() {
        // Reports how long the previous video was watched before showing the animation for the
        // next one; with all timers at 0, as after onResume, nothing is reported.
        long curTime = SystemClock.uptimeMillis();
        String category = "0" ;
        // Watching counts only if playback started and the last load ended after it began.
        // Example: load start 1000, load end and play start 2500, now 9500 gives 7000 ms.
        if(mStartPlayTime != 0 &&  (mLoadEndTime>mLoadStartTime) && (curTime>mStartPlayTime) ) {
            mEndPlayTime = curTime;

            long time = mEndPlayTime - mStartPlayTime;
            String valueTime =  ReportEvent.getValueTime(time);
            String label =  entry != null ? StringUtil.join(",",entry.getLabels()) : "NULL";

            Map<String,String> map = new HashMap<>();
            map.put("time",valueTime);
            map.put("category",
                    ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null?CallVideoPageBean.getInstance().mColumnBean.getId():category));
            map.put("name", entry != null ? entry.getNm():"NULL");
            map.put("label", label);

            ReportUtil.getInstance().onEvent(this,"watch_video",map);
            Log.d("ReportTime","watch_video time=" + time + " value=" + valueTime + " label=" + label);
        }else  if(mLoadStartTime>0) {
            String valueTime =  ReportEvent.getValueTime(0);
            String label =  entry != null ? StringUtil.join(",",entry.getLabels()) : "NULL";

            Map<String,String> map = new HashMap<>();
            map.put("time",valueTime);
            map.put("category",
                    ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null?CallVideoPageBean.getInstance().mColumnBean.getId():category));
            map.put("name", entry != null ? entry.getNm() : "NULL");
            map.put("label",label);

            ReportUtil.getInstance().onEvent(this,"watch_video",map);
            Log.d("ReportTime","watch_video time=0 value=" + valueTime + " label=" + label);
        }
        // The new load starts now, and entry switches to the new video only after the previous
        // one's report used its name and labels.
        mLoadStartTime = curTime;

        entry = mCurrentEntry;
        TikTokAdapter.VideoHolder holder = (TikTokAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        holder.lottie_animation_view.setVisibility(View.VISIBLE);
        holder.lottie_animation_text.setVisibility(View.VISIBLE);
        holder.lottie_animation_view.playAnimation();
    }


    @Override
    public void onBackPressed() {
        // Back press goes through the rewarded ad flow, which finishes the activity itself.
        showRewardAdBeforeFinish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied whenever the window regains focus.
            SysbarUtil.setStatusBarTransparent(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Bar setup runs before super.onCreate, and the ad request is made here so the ad has time
        // to load before the user leaves.
        SysbarUtil.initBar(this);
        SysbarUtil.setStatusBarTransparent(this);
        super.onCreate(savedInstanceState);

        //start ads request as early as possible
        requestVideoAdOnCreate();
    }

    private void requestVideoAdOnCreate() {
        // A null ad position id turns off the rewarded ad entirely.
        if (ReaperConst.AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED == null) {
            return;
        }

        RewardVideoAdManager.get(ReaperConst.AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED).requestRewardedVideoAd();
    }

    /**
     * 该页面返回需要激励视频
     */
    public void showRewardAdBeforeFinish() {
        if (ReaperConst.AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED == null) {
            finish();
            return;
        }

        RewardVideoAdManager.Callback callback = new RewardVideoAdManager.Callback() {
            @Override
            public void onCompleted() {
                finish();
            }

            @Override
            public void onFailed() {
                finish();
            }
        };
        // If showRewardedVideoAd returns false the screen closes at once; otherwise it closes when
        // the ad completes or fails.
        if (!RewardVideoAdManager.get(ReaperConst.AD_POSITION_ID_VIDEO_FEED_BACK_REWARDED).showRewardedVideoAd(this, callback,2)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from either request code dismisses the popup.
        if (requestCode == VideoPopupWindow.REQUEST_ID_SETTINGS_COMPLETED_ACTIVITY
                || requestCode == 11114) {
            if (resultCode == RESULT_CANCELED) {
                VideoPopupWindow.getInstance(this).dismiss();
            }
        }
    }

    /**
     * Reported once when the screen opens, with the current column id or "0" as the position.
     */
    public void doReportEventDynFromDetailClick() {
        ReportUtil.getInstance().onEvent(this, "dyn_click", "position",
                ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null?CallVideoPageBean.getInstance().mColumnBean.getId():"0"));
    }

    /**
     * Reported each time startPlay or replay shows a video.
     */
    public void doReportEventDynFromDetailShow() {
        ReportUtil.getInstance().onEvent(this, "dyn_detailshow", "page",
                ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null?CallVideoPageBean.getInstance().mColumnBean.getId():"0"));
    }
}
