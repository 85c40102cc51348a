/*
 * Shows call-show videos full screen in a vertical pager that opens at the entry the caller chose.
 * onCreate reads that entry, the initial list and the page id from the intent, builds a
 * RecyclerView with a PagerSnapHelper so each swipe lands on one item, scrolls to the chosen entry
 * and attaches the listeners. When scrolling settles on a different item, all videos are released
 * and the snapped item is bound for playback. The lifecycle callbacks pause, resume and release
 * playback through RecycleVideoCore. Pulling up at the end fetches the next page from the
 * video-list endpoint and appends it to the adapter.
 */
package com.syvotia.module.callvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.utils.GsonUtils;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.recyclevideo.RecycleVideoCore;
import com.syvotia.module.callshowbase.retrofit2.CallShowReqManager;
import com.syvotia.module.callshowbase.retrofit2.bean.PublicReqParam;
import com.syvotia.module.callvideo.adapter.CallVideoMultipleItemAdapter;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.bind.RecycleVideoBind;
import com.syvotia.module.callvideo.entity.MultipleItem;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecycleVideoActivity extends AppCompatActivity {
    private static final String TAG = "RecycleVideoActivity";
    private RecyclerView mVideoRecycleView;
    private RefreshLayout mRefreshLayout;
    private CallVideoMultipleItemAdapter adapter;
    private ArrayList<CallVideoBean.DataBean> mTotalVideoList;
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private CallVideoBean.DataBean entry;
    /**
     * Adapter position of the item bound for playback; the scroll listener compares against it to
     * detect a page change.
     */
    private int currentPosition;
    //当前页面id
    private String mPageId;
    //库的页码Id
    protected AtomicInteger mRequestPage;
    //是否有加载更多请求未返回
    private boolean mLoading;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callvideo_recycle_video);
        // The display type is set before any view is built or bound.
        RecycleVideoCore.setVideoImageDisplayType(1);
        // handleIntent must run first because initViews and MoveToPosition both read entry and
        // mTotalVideoList.
        handleIntent();
        initViews();
        addListener();
        MoveToPosition();

    }

    @Override
    protected void onDestroy() {
        SLog.d(TAG, "RecycleVideoActivity onDestroy()");
        RecycleVideoCore.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        RecycleVideoCore.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecycleVideoCore.goOnPlayOnResume();
    }

    private void MoveToPosition() {
        //获取要移动到的位置
        for (int i = 0; i < mTotalVideoList.size(); i++) {
            if (mTotalVideoList.get(i).getId().equals(entry.getId())) {
                MoveToPosition(layoutManager,i);
            }
        }
    }

    private void MoveToPosition(LinearLayoutManager manager, int n) {
        manager.scrollToPositionWithOffset(n, 0);
        // Recording n here means the first idle state at this item is not treated as a page
        // change, so it does not trigger a release and rebind.
        currentPosition = n;
        manager.setStackFromEnd(true);
    }

    private void addListener() {
        // recycleView的监听事件，因为获取当前播放的view
        mVideoRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:// 静止
                        // In the idle state the snap helper's view is the page now filling the
                        // screen.
                        View snapView = snapHelper.findSnapView(layoutManager);
                        int position = recyclerView.getChildAdapterPosition(snapView);
                        // Example: going from page 3 to 4 releases all videos and binds item 4. A
                        // swipe that settles back on 3 leaves playback untouched.
                        if (currentPosition != position) {
                            RecycleVideoCore.releaseAllVideos();
                            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(snapView);
                            if (viewHolder != null) {
                                MultipleItem content = (MultipleItem) adapter.getItem(position);
                                SLog.i(TAG, "SCROLL_STATE_IDLE and RecycleVideoBind bind");
                                RecycleVideoBind.bind(RecycleVideoActivity.this, (BaseViewHolder) viewHolder, (CallVideoBean.DataBean) content.getData(), position);
                            }

                        }
                        currentPosition = position;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.i(TAG, "SCROLL_STATE_DRAGGING");
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.i(TAG, "SCROLL_STATE_SETTLING");
                        break;
                }
            }
        });
        setOnLoadmoreListener();
    }


    private void exeInit() {
        //先请求接口，拿到列标值
        String reqBody = GsonUtils.toJson(new PublicReqParam(RecycleVideoActivity.this, mPageId, mRequestPage.get(), 16));
        Log.i(TAG, "reqBody=" + reqBody + ";mRequestPage.get()=" + mRequestPage.get());

        // Set before sending, so further load-more pulls are ignored until this request ends
        // either way.
        mLoading = true;
        CallShowReqManager.getInstance().request("/callapi/v1/video-list", new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "onFailure " + t);
                mLoading = false;
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A response without a body throws here and lands in the catch below, so
                    // nothing is added and the page number stays the same.
                    String res = new String(response.body().bytes());
                    CallVideoBean bean = GsonUtils.fromLocalJson(res, CallVideoBean.class);


                    Log.e(TAG, "bean.getData().size()=" + bean.getData().size() + ";mColumnBean.getId()=" + mPageId + ";mRequestPage.get()=" + mRequestPage.get());
                    adapter.addData(adapter.convertMultipleEntityForLegacy(bean.getData(), true));
                    // The page advances only after its items are added, so a failed page is
                    // requested again on the next pull.
                    mRequestPage.getAndIncrement();

                } catch (Exception e) {
                    Log.e(TAG, "e=" + e);
                }
                // Cleared after both success and failure, which allows the next pull to send a
                // request.
                mLoading = false;


            }
        }, reqBody);


    }

    private void handleIntent() {
        Intent intent = getIntent();
        // The extras "wallpaper_entry", "list" and "pageId" supply the chosen entry, the initial
        // list and the page id.
        entry = (CallVideoBean.DataBean) intent.getSerializableExtra("wallpaper_entry");
        mTotalVideoList = (ArrayList<CallVideoBean.DataBean>) intent.getSerializableExtra("list");
        mPageId = intent.getStringExtra("pageId");

        Log.e(TAG, "mSelectedId = " + entry.getId() + ";mTotalVideoList.size=" + mTotalVideoList.size() + ";mPageId=" + mPageId);

    }

    private void initViews() {
        mVideoRecycleView = (RecyclerView) findViewById(R.id.recycle_video);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.recycle_video_refresh_layout);
        snapHelper = new PagerSnapHelper();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        adapter = new CallVideoMultipleItemAdapter(RecycleVideoActivity.this);
        adapter.setCurrentInfoId(entry.getId());

        snapHelper.attachToRecyclerView(mVideoRecycleView);
        mVideoRecycleView.setLayoutManager(layoutManager);

        adapter.addData(adapter.convertMultipleEntityForLegacy(mTotalVideoList, true));
        mVideoRecycleView.setAdapter(adapter);


        // Created here, before addListener installs the load-more callback that reads it.
        mRequestPage = new AtomicInteger(1);
    }

    private void setOnLoadmoreListener() {
        //设置开启加载功能
        mRefreshLayout.setEnableLoadmore(true);
        mRefreshLayout.setEnableRefresh(false);//设置开启刷新功能
        mRefreshLayout.setEnableAutoLoadmore(false);//核心判断加载更多方法
        mRefreshLayout.setEnableOverScrollBounce(false);

        //设置加载更多监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (!mLoading) {
                    exeInit();
                }
                //结束加载更多
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.setEnableScrollContentWhenLoaded(false);//这个属性表明如果重新加载了数据不然滚动，不然的话由于数据变多会自动返回最顶部
            }
        });
    }
}
