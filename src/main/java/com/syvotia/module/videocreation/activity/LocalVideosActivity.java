/*
 * Lists the device's local videos as a grid split into titled time-period groups, and opens a
 * detail screen when a video is tapped. startSelf checks read and write storage permissions and,
 * if they are missing, requests them and opens the screen only once they are granted. Each
 * onResume starts a background task that groups the videos into mLoadingList; on the main thread
 * the task then publishes the result to mDataList and calls updateUI. updateUI rebuilds the whole
 * list from mDataList every time, adding one header adapter and one three-column grid adapter per
 * group.
 */
package com.syvotia.module.videocreation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.permission.rx.PermissionResult;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.syvotia.module.videocreation.adapter.LocalVideoAdapter;
import com.syvotia.module.videocreation.bean.LocalVideoFileBean;
import com.syvotia.module.videocreation.bean.LocalVideoGroup;
import com.syvotia.module.videocreation.utils.LocalVideoUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalVideosActivity extends AppCompatActivity {
    private static final String TAG = "LocalVideosActivity";
    private static final int REQUEST_ID_READ_WRITE_CONTACT_PERMISSION = 10;

    /**
     * mDataList is what the screen shows; mLoadingList is the list the background load is filling,
     * so a reload never changes the list on screen.
     */
    private List<LocalVideoGroup> mDataList = new ArrayList<>();
    private List<LocalVideoGroup> mLoadingList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private View mNoContent;
    private Toolbar mToolbar;

    private void getAllLocalGroups() {
        // Starting from a new list keeps each reload from adding groups on top of the previous
        // run's groups and from changing a list already handed to mDataList.
        mLoadingList = new ArrayList<>();
        List<LocalVideoFileBean> list = LocalVideoUtil.getAllLocalVideos(this);
        for (LocalVideoFileBean fileBean : list) {
            // dateAdded is multiplied by 1000 before the range lookup, so a value of 1,000 becomes
            // 1,000,000. The long literal makes the product a long, so large values do not
            // overflow int.
            String timeString = LocalVideoUtil.getTimeLine(LocalVideoUtil.getTimeLineRange(fileBean.getDateAdded() * 1000L));

            //同一分类为同一组
            LocalVideoGroup group = getGroup(timeString);
            // The first video with a new title creates its group, so groups appear in the order
            // their first videos come from getAllLocalVideos.
            if (group == null) {
                group = new LocalVideoGroup();
                group.setGroupTitle(timeString);
                group.setVideos(new ArrayList<>());
                mLoadingList.add(group);
            }
            group.getVideos().add(fileBean);
        }
        SLog.d(TAG, "getAllLocalGroups : " + mLoadingList);
    }

    /**
     * Linear search by title over the groups built so far; null means the title has not been seen
     * yet.
     */
    private LocalVideoGroup getGroup(String timeString) {
        if (mLoadingList.size() == 0) {
            return null;
        }
        for (LocalVideoGroup group : mLoadingList) {
            if (TextUtils.equals(timeString, group.getGroupTitle())) {
                return group;
            }
        }
        return null;
    }

    private void initData() {
        new LoadVideoTask(this).execute();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.local_video_recyclerview);
        mNoContent = findViewById(R.id.no_content_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar back arrow just closes the screen, because this screen returns no result.
        mToolbar.setNavigationOnClickListener(view -> finish());
    }

    public static void startSelf(Activity activity) {
        if (activity == null) {
            return;
        }
        //读取SD卡文件流权限检查
        if (!PermissionManager.getInstance().isPermissionsEnabled(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionManager.getInstance().remindOrRequestPermissions(activity, permissions, REQUEST_ID_READ_WRITE_CONTACT_PERMISSION, new Consumer<PermissionResult>() {
                @Override
                public void accept(PermissionResult permissionResult) throws Exception {
                    SLog.d(TAG, "accept permission : " + permissionResult);

                    // The callback checks the permissions again, so the screen opens only if both
                    // were granted; otherwise nothing happens.
                    if (PermissionManager.getInstance().isPermissionsEnabled(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        Intent intent = new Intent(activity, LocalVideosActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            Intent intent = new Intent(activity, LocalVideosActivity.class);
            activity.startActivity(intent);
        }
    }

    private void updateUI() {
        // Exactly one of the list and the empty view is visible: the list when at least one group
        // exists, the empty view otherwise.
        mRecyclerView.setVisibility(mDataList.size() > 0 ? View.VISIBLE : View.GONE);
        mNoContent.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);

        // A new layout manager and DelegateAdapter are built on every call, so each reload shows
        // mDataList as it is now.
        VirtualLayoutManager lm = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(lm);
        DelegateAdapter delegateAdapter = new DelegateAdapter(lm, true);

        for (LocalVideoGroup group : mDataList) {
            // 头部单个条目Adapter
            LocalVideoAdapter headerAdapter = new LocalVideoAdapter(this, new SingleLayoutHelper(), R.layout.callshowbase_videos_header, 1, 300) {
                @Override
                public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                    super.onBindViewHolder(holder, position);

                    //视频分类名称，以及布局添加
                    TextView textView = holder.itemView.findViewById(R.id.videos_header_textView);
                    textView.setText(group.getGroupTitle());
                }
            };

            // 视频条目Adapter
            GridLayoutHelper mGridLayoutHelper = new GridLayoutHelper(3); // 每一行3个item
            // The fourth argument here is the group's video count, while the header passes 1, so
            // the grid has one cell for each video in the group.
            LocalVideoAdapter videoItemAdapter = new LocalVideoAdapter(this, mGridLayoutHelper, R.layout.videocreation_local_video_item, group.getVideos().size(), 100) {

                @Override
                public void onBindViewHolder(@NonNull BaseViewHolder holder, int postion) {
                    super.onBindViewHolder(holder, postion);

                    ImageView frontImage = holder.itemView.findViewById(R.id.video_thumb);
                    TextView durationView = holder.itemView.findViewById(R.id.video_duration);
                    // postion indexes this group's video list, because each group has its own
                    // adapter.
                    durationView.setText(LocalVideoUtil.formatTime(group.getVideos().get(postion).getDuration()));
                    //加载显示Thumb
                    Glide.with(LocalVideosActivity.this).load(group.getVideos().get(postion).getFilePath()).into(frontImage);
                    holder.itemView.setOnClickListener(view -> {
                        // The detail screen gets a bean holding only the local file path and its
                        // thumbnail path, plus the type "local_video".
                        CallVideoBean.DataBean contentBean = new CallVideoBean.DataBean();
                        contentBean.setPvurl(group.getVideos().get(postion).getThumbnailsPath());
                        contentBean.setUrl(group.getVideos().get(postion).getFilePath());

                        //详情页
                        Intent detailActivity = new Intent(LocalVideosActivity.this, DetailActivity.class);
                        detailActivity.putExtra("wallpaper_entry", contentBean);
                        detailActivity.putExtra("type", "local_video");
                        startActivity(detailActivity);

                    });
                }
            };
            // With auto expand off, a last row with fewer than three videos keeps its cells at
            // column width instead of stretching them to fill the row.
            mGridLayoutHelper.setAutoExpand(false);

            // Adding the header before its grid puts each group's title directly above its videos.
            delegateAdapter.addAdapter(headerAdapter);
            delegateAdapter.addAdapter(videoItemAdapter);
        }
        mRecyclerView.setAdapter(delegateAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocreation_local_video_main_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume picks up videos added or removed while the screen was in the
        // background.
        initData();
    }

    private static class LoadVideoTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<LocalVideosActivity> activityReference;
        private List<LocalVideoGroup> mGroups;

        // only retain a weak reference to the activity
        LoadVideoTask(LocalVideosActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            LocalVideosActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.getAllLocalGroups();
                // The group list is captured here on the background thread and published to
                // mDataList only in onPostExecute, on the main thread.
                mGroups = activity.mLoadingList;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LocalVideosActivity activity = activityReference.get();
            // mGroups stays null when the activity was gone or finishing during the load, and then
            // the screen is left as it is.
            if (activity == null || activity.isFinishing() || mGroups == null) {
                return;
            }
            activity.mDataList = mGroups;
            activity.updateUI();
        }
    }
}
