/*
 * Shows a two-column grid of call videos for one menu column, fetched a page at a time through
 * Repository, and inserts native ads into the list. setBean must supply the column before exeInit
 * sends anything. onViewCreated builds the adapter, the counters and the ad helper,
 * onActivityCreated attaches the pull-to-refresh and load-more listeners, and onTabSelected starts
 * the first load. Each successful response appends items and then calls loadAd, which places at
 * most one ad per page through handleAd. Three shared counters track the local page, the page
 * number sent to the server and the number of ads inserted.
 */
package com.syvotia.module.callvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.fragment.BaseFragment;
import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.reaper.NativeAdHelper;
import com.syvotia.module.callshowbase.reaper.ReaperConst;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.retrofit2.CallShowReqManager;
import com.syvotia.module.callshowbase.retrofit2.Repository;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callshowbase.retrofit2.bean.ResponseBean;
import com.syvotia.module.callshowbase.ring.ContactHelper;
import com.syvotia.module.callshowbase.util.Util;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.syvotia.module.callshowbase.widget.WaitingView;
import com.syvotia.module.callvideo.adapter.CallVideoMultipleItemAdapter;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.bean.MenuColumnBean;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.listener.NativeAdListener;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description: 视频列表fragment
 */
public class VideoTabFragment extends BaseFragment {
    private static final String TAG = "VideoTabFragment";
    private static final int REFRESH_MODE = 1;
    private static final int LOAD_MODE = 2;
    /**
     * Index of the current page in this list session; 0 after a refresh and raised by each
     * load-more. handleAd uses it as the ad position.
     */
    protected AtomicInteger mRequestPage;
    /**
     * Page number actually sent to the server. It starts at a random 0–4 and moves in step with
     * mRequestPage.
     */
    protected AtomicInteger mRequestRandomPage;
    /**
     * Ads inserted since the last refresh; compared with mRequestPage so each page gets at most
     * one ad.
     */
    protected AtomicInteger mSuccessReqAd;
    private CallVideoMultipleItemAdapter adapter;
    private boolean hasData = false;
    private RecyclerView mRecyclerView;
    /**
     * Lets tab selection start only one load per view lifetime.
     */
    private boolean mNeedRequest = true;
    private NativeAdHelper mHelper;
    private ClassicsHeader mHeader;
    private ClassicsFooter mFooter;
    private WaitingView mWaitingView;
    private RefreshLayout mRefreshLayout;
    private RefreshView mRefreshView;
    private MenuColumnBean.DataBean mColumnBean;
    /**
     * Set by pull-to-refresh; the response handler then clears the adapter, and the ad goes to
     * page 0.
     */
    private boolean mRefreshAll = false;
    /**
     * Ads that arrived for a page that already had one; loadAd uses them before asking for new
     * ads.
     */
    private List<NativeAdCallBack> mNativeAdCacheList;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public VideoTabFragment() {
    }

    private void handleAd(NativeAdCallBack nativeAdCallBack, boolean setRefresh) {
        // Outside a refresh, an ad is ignored once the ad count exceeds the page index. After page
        // 0 receives its ad the count is 1, so a second ad while still on page 0 is dropped, not
        // cached.
        if (mSuccessReqAd.get() > mRequestPage.get() && !setRefresh) {
            SLog.d(TAG, "handleAd return!");
            return;
        }

        int value = 0;
        int requestPage = 0;
        // During a refresh the ad targets page 0 with an insert count of 0, whatever the counters
        // hold.
        if (!setRefresh) {
            value = mSuccessReqAd.get();
            requestPage = mRequestPage.get();
        }

        SLog.d(TAG, "total=" + value + ";reqPage=" + requestPage + ";insert=" + adapter.hasAdItemAt(requestPage, value) + "; list.get(0)=" + nativeAdCallBack + ";getPageRequestMappingSize=" + mHelper.getPageRequestMappingSize());

        // If the helper has no ad recorded for this page, the adapter inserts the ad and marks the
        // page; otherwise the ad is kept for a later page.
        if (!mHelper.getPageRequest(requestPage)) {
            adapter.convertMultiple(nativeAdCallBack, requestPage, value);
            mSuccessReqAd.getAndIncrement();
            mHelper.setPageRequest(requestPage, true);
            SLog.d(TAG, "load AD sucessfull");
        } else {
            mNativeAdCacheList.add(nativeAdCallBack);
            SLog.d(TAG, "adapter detected duplication ad and add it to list");
        }

        mRefreshAll = false;
    }

    private void loadAd() {
        SLog.d(TAG, "mNativeAdCacheList.size=" + mNativeAdCacheList.size());

        // Both pull gestures end first, so their spinners stop even when no ad is shown.
        mRefreshLayout.finishLoadmore();
        mRefreshLayout.finishRefresh();
        // The flag is read and cleared here, so the listener below uses this call's value even if
        // a new refresh sets the flag before the ad arrives.
        boolean refreshAll = mRefreshAll;
        mRefreshAll = false;
        SLog.d(TAG, "loadAd");
        // With no ad position configured, no ad is inserted or requested.
        if (ReaperConst.AD_POSITION_ID_CALLVIDEO_HOMEPAGE == null) {
            return;
        }

        // A cached ad is used first, one per call; the network is asked only when the cache is
        // empty.
        if (mNativeAdCacheList.size() > 0) {
            NativeAdCallBack nativeAdCallBack = mNativeAdCacheList.get(0);
            if (nativeAdCallBack != null) {

                handleAd(nativeAdCallBack, refreshAll);

                mNativeAdCacheList.remove(nativeAdCallBack);
                SLog.d(TAG, "loadAd() cache ad list not null and add ad completed!");
            } else {
                SLog.d(TAG, "loadAd() cache ad list result null");
            }

            return;
        } else {    //  联网更新ad
            mHelper.requestNativeAd(ReaperConst.AD_POSITION_ID_CALLVIDEO_HOMEPAGE, new NativeAdListener() {

                @Override
                public void onAdLoadedNative(List<NativeAdCallBack> list) {
                    // Only the first ad in the returned list is used.
                    if (!list.isEmpty()) {
                        handleAd(list.get(0), refreshAll);
                    } else {
                        SLog.d(TAG, "loadAd() requestNativeAd and List<NativeAdCallBack> list return null!");
                    }
                }

                @Override
                public void onNativeAdClick(NativeAdCallBack nativeAdCallBack) {
                }

                @Override
                public void onNativeAdDismiss(NativeAdCallBack nativeAdCallBack) {
                }

                @Override
                public void onNativeAdShow(NativeAdCallBack nativeAdCallBack) {
                }

                @Override
                public void onFailed(String s, String s1) {
                    SLog.d(TAG, "onFailed s=" + s + ";s1=" + s1);
                }
            });
        }
    }

    private void onRefreshData(int mode) {
        switch (mode) {
            case REFRESH_MODE:
                // Nulling the random page makes exeInit choose a fresh random start of 0–4, while
                // the ad count and local page go back to 0.
                mRequestRandomPage = null;
                mSuccessReqAd.set(0);
                mRequestPage.set(0);
                break;
            case LOAD_MODE:
                // Load-more advances the local and server pages together; a failed request rolls
                // both back in exeInit's error handler.
                mRequestPage.getAndIncrement();
                mRequestRandomPage.getAndIncrement();
                break;
            default:

        }

        exeInit();
    }

    private void setOnLoadmoreListener() {
        mRefreshLayout.setEnableLoadmore(true);

        if (mFooter != null) {
            mFooter.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        mRefreshLayout.setOnLoadmoreListener(refreshLayout -> {
            Log.i(TAG, " onLoadmore");
            onRefreshData(LOAD_MODE);
        });

        mRefreshLayout.setEnableRefresh(true);
        if (mHeader != null) {
            mHeader.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mHeader.getLastUpdateText().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            Log.i(TAG, " onRefresh");
            // The helper is cleared and mRefreshAll is set before the counters reset, so the
            // response replaces the list rather than appending to it.
            mHelper.clear();
            mRefreshAll = true;
            ReportUtil.getInstance().onEvent(getContext(), "video_refresh");
            onRefreshData(REFRESH_MODE);
        });
    }

    private void setRefreshViewVisibility(boolean isShow) {
        // The refresh view is hidden when data exists or when asked; only in that branch is the
        // default-call prompt considered.
        if (hasData || !isShow) {
            mRefreshView.setVisibility(View.GONE);

            // 刷新成功后设置默认来电秀应用
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            boolean isDefault = ContactHelper.getInstance().isDefaultCall(activity);
            // 判断是否设置过来电秀, 通过该变量判断, 刷新成功后是否跳转到设置默认来电秀应用弹框
            boolean isSetDefaultCallAfterVideoShowApply = PreferenceUtil.getSharedPreference(activity,
                    "video_call_show").getBoolean("set_default_call_after_video_show_apply", false);

            // The prompt runs only when this app is not the default call app and the preference
            // flag is set. If the last prompt was 4 hours earlier, that exceeds 10,800,000 ms, so
            // the time is stored and setDefaultCall runs; 2 hours earlier skips it.
            if (!isDefault && isSetDefaultCallAfterVideoShowApply) {
                long currentTimeMillis = System.currentTimeMillis();
                long lastSetDefaultCallTime = PreferenceUtil.getSharedPreference(activity, "video_call_show")
                        .getLong("set_default_call_last_time", -1);
                // 第一次设置, 或距上次设置已超过3小时
                if (lastSetDefaultCallTime == -1
                        || (lastSetDefaultCallTime != -1 && currentTimeMillis - lastSetDefaultCallTime > 10800000L)) {
                    PreferenceUtil.getSharedPreference(activity, "video_call_show").edit()
                            .putLong("set_default_call_last_time", currentTimeMillis)
                            .apply();
                    ContactHelper.getInstance().setDefaultCall(activity, activity);
                }
            }

        } else {
            mRefreshView.setVisibility(View.VISIBLE);
        }
    }

    public void doReportEventDynFromPageShow() {
        String value = "";
        // Reports "0" as the page when the shared page bean has no column.
        if (CallVideoPageBean.getInstance().mColumnBean == null) {
            value = ReportEvent.getValueCallVideoShowPage("0");
        } else {
            value = ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean.getId());
        }

        ReportUtil.getInstance().onEvent(getContext(), "dyn_show",
                "page", value);
    }

    @SuppressLint("CheckResult")
    public void exeInit() {
        // Without a column from setBean, no request is made.
        if (null != mColumnBean) {
            if (mRequestPage == null) {
                mRequestPage = new AtomicInteger(0);
            }
            // Recreated here after a refresh has nulled it, so each refresh starts at a new random
            // server page.
            if (mRequestRandomPage == null) {
                mRequestRandomPage = new AtomicInteger(new Random().nextInt(5));
            }

            SLog.i(TAG, "mColumnBean.get=" + mColumnBean.getName() + ";id=" + mColumnBean.getId() + "mRequestPage.get()=" + mRequestPage.get() + ";mRequestRandomPage=" + mRequestRandomPage.get());
            // The body carries the column id, the server page and a page size of 15.
            String jsonString = GsonUtils.toJson(new PublicReqParam(getContext(), mColumnBean.getId(), mRequestRandomPage.get(), 15));
            SLog.i(TAG, "exeInit() reqBody=" + jsonString);

            adapter.setPageId(mColumnBean.getId());
            File file = Util.getDataFile(getContext());
            Repository.getInstance().initRepository(file);
            // The page is captured when the request is made, so the error handler can tell whether
            // the counter has moved since.
            final int requestedPage = mRequestPage.get();
            // The subscription is held in mDisposables so onDestroyView can drop it; results
            // arrive on the main thread.
            mDisposables.add(Repository.getInstance().getVideoItemList("/callapi/v1/video-list",
                    Repository.getInstance().getBody(jsonString),
                    mColumnBean.getId() + "_" + mRequestRandomPage.get(),
                    false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listResponse -> {
                        Log.d(TAG, "listResponse.getCode()" + listResponse.getData());
                        try {
                            Log.e(TAG, "bean.getData().size()=" + listResponse.getData().size()
                                    + ";mColumnBean.getId()=" + mColumnBean.getId() + ";mRequestPage.get()=" + mRequestRandomPage.get());
                            // After a pull-to-refresh both adapter lists are emptied, so the new
                            // page replaces the old items.
                            if (mRefreshAll) {
                                adapter.setVideoList(null);
                                adapter.setList(null);
                            }
                            adapter.setCurrentRandomPage(mRequestRandomPage.get());
                            // The same response is converted twice: once for the adapter's video
                            // list, and once into multi-type entities appended to the grid.
                            adapter.setVideoList((ArrayList<CallVideoBean.DataBean>) getObjectList(listResponse));
                            adapter.addData(adapter.convertMultipleEntityForLegacy((ArrayList<CallVideoBean.DataBean>) getObjectList(listResponse), false));
                            setRefreshViewVisibility(false);
                            mWaitingView.stopLoading();
                            // Ads are loaded only after the page is added, so the ad position
                            // refers to the new items.
                            loadAd();
                            CallvideoMainFragment.haschildData = true;
                            hasData = true;
                        } catch (Exception e) {
                            // A failure while applying the response, such as null data, stops the
                            // spinners and clears the refresh flag. It leaves the counters and the
                            // refresh view as they were.
                            Log.e(TAG, "e=" + e);
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                            mRefreshAll = false;
                            mWaitingView.stopLoading();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        // If load-more moved the page from 2 to 3 and the request fails,
                        // compareAndSet(3, 2) succeeds and the server page drops by one, so the
                        // next load-more asks for the same page. After an intervening refresh, or
                        // on page 0, nothing is rolled back.
                        if (requestedPage > 0 && mRequestPage.compareAndSet(requestedPage, requestedPage - 1)
                                && mRequestRandomPage != null) {
                            mRequestRandomPage.getAndDecrement();
                        }

                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                        mRefreshAll = false;
                        mWaitingView.stopLoading();
                        // The refresh view appears only when there is no data yet; an existing
                        // list keeps it hidden.
                        setRefreshViewVisibility(true);
                        CallvideoMainFragment.haschildData = false;
                    }));
        }
    }

    public List<CallVideoBean.DataBean> getObjectList(ResponseBean<List<Object>> dataObjectResponseBean) {
        // The data arrives as generic objects; a Gson JSON round trip rebuilds it as a typed
        // DataBean list.
        return (List<CallVideoBean.DataBean>) GsonUtils.fromLocalJson(GsonUtils.toJson(dataObjectResponseBean.getData()),
                new TypeToken<List<CallVideoBean.DataBean>>() {
                }.getType());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CallShowReqManager.getInstance().setContext(getActivity());
        // Listeners are attached here, after onViewCreated has found the refresh layout and
        // created the ad helper.
        setOnLoadmoreListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.callvideo_video_tab_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the disposables keeps pending responses from reaching destroyed views;
        // resetting the flags lets onTabSelected load again for the next view.
        mDisposables.clear();
        hasData = false;
        mNeedRequest = true;
    }

    public void onTabSelected() {
        // Loads at most once per view. After a failed load, only the refresh button or a pull
        // gesture retries.
        if (!hasData && mNeedRequest) {
            mNeedRequest = false;
            exeInit();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.base_recyclerview);
        mWaitingView = view.findViewById(R.id.callvideo_cover_contaier_waitingview);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshView = view.findViewById(R.id.refresh_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new GridOffsetsItemDecoration(getContext()));
        adapter = new CallVideoMultipleItemAdapter(getContext());
        mRequestPage = new AtomicInteger(0);
        mSuccessReqAd = new AtomicInteger(0);
        // The counters start fresh with each view, and the server page starts at a random 0–4.
        mRequestRandomPage = new AtomicInteger(new Random().nextInt(5));
        mWaitingView.startLoading();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(null);
        mHeader = view.findViewById(R.id.refreshLayoutHeader);
        mFooter = view.findViewById(R.id.refreshLayoutFooter);
        mRefreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
            @Override
            public void refreshButton() {
                // The retry button hides the refresh view, shows the loading spinner and reruns
                // the request with the current counters.
                setRefreshViewVisibility(false);
                mWaitingView.startLoading();
                exeInit();
                Log.i(TAG, "refreshButton");
            }
        });

        // The cache and helper exist only from here on, so loadAd and the refresh listener rely on
        // onViewCreated having run.
        mNativeAdCacheList = new ArrayList<>();
        mHelper = new NativeAdHelper(getContext());
    }

    public void setBean(MenuColumnBean.DataBean bean) {
        this.mColumnBean = bean;
        // The column is stored here and in the shared page bean, which
        // doReportEventDynFromPageShow reads for the page-show event.
        CallVideoPageBean.getInstance().setCurrentColumnBean(this.mColumnBean);
        doReportEventDynFromPageShow();
    }

}
