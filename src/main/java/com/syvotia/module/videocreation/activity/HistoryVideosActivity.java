/*
 * Lists the .mp4 files in the video-creation external files directory as a two-column staggered
 * grid. The user can open one in DetailActivity, or select several and delete them. initData
 * starts LoadingVideoTask, which fills mDataList on a background thread; updateUI then builds the
 * adapter on the main thread, so mVideoAdapter is null until loading finishes. Selection is held
 * twice, in each bean's selected flag and in mSelectedItems, and every toggle updates both. The
 * right menu switches select mode, and the delete button asks for confirmation before removing
 * files and beans.
 */
package com.syvotia.module.videocreation.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.SysbarUtil;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.syvotia.module.videocreation.adapter.LocalVideoAdapter;
import com.syvotia.module.videocreation.bean.HistoryVideoBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrira.androidx.app.PromptDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryVideosActivity extends AppCompatActivity {

    private TextView mRightMenu;
    private List<HistoryVideoBean> mDataList;
    private RecyclerView mRecyclerView;
    private View mNoContent;
    private LocalVideoAdapter mVideoAdapter;
    private Button mDeleteBtn;
    /**
     * True while the grid is in selection mode; item clicks then toggle selection instead of
     * opening the video.
     */
    private boolean mIsSelectMode;
    /**
     * Beans currently marked selected, in click order; deleteHistoryVideosInner deletes exactly
     * these files.
     */
    private List<HistoryVideoBean> mSelectedItems;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SysbarUtil.initBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_video);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.history_video_recyclerview);
        mNoContent = findViewById(R.id.no_content_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        mRightMenu = findViewById(R.id.tv_right_menu);
        mRightMenu.setOnClickListener(view -> {
            // Leaving select mode clears every selected flag and empties the list, so re-entering
            // starts with nothing selected.
            mIsSelectMode = !mIsSelectMode;
            mDeleteBtn.setVisibility(mIsSelectMode ? View.VISIBLE:View.GONE);
            mRightMenu.setText(mIsSelectMode ? R.string.videocreation_cancel:R.string.videocreation_select);
            if (!mIsSelectMode) {
                for (HistoryVideoBean item : mSelectedItems) {
                    item.setSelected(false);
                }
                mSelectedItems.clear();
            }
            mVideoAdapter.notifyDataSetChanged();
        });
        mDeleteBtn = findViewById(R.id.videocreation_delete);
        mDeleteBtn.setOnClickListener(view -> deleteHistoryVideos());
    }

    private void deleteHistoryVideos() {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        View view = LayoutInflater.from(HistoryVideosActivity.this).inflate(R.layout.videocreation_alert_dialog_layout, null);
        ImageView alertIcon = view.findViewById(R.id.alert_icon);
        alertIcon.setImageResource(R.drawable.warning_logo);
        TextView alertMsg = view.findViewById(R.id.alert_msg);
        alertMsg.setText(R.string.videocreation_delete_tips);
        builder.setView(view);
        builder.setCancelable(true);
        // Files are deleted only from the positive button; the negative button and a cancel just
        // dismiss the dialog.
        builder.setPositiveButton(R.string.videocreation_ok,(dialogInterface, i) -> {
            dialogInterface.dismiss();
            deleteHistoryVideosInner();
        });
        builder.setNegativeButton(R.string.videocreation_cancel,(dialogInterface, i) -> dialogInterface.dismiss());

        PromptDialog dialog = builder.create();
        dialog.show();
        // The window is adjusted after show() to 85% of the display width, e.g. 1080 px * 0.85 =
        // 918 px, and centred.
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (display.getWidth() * 0.85);
        p.gravity = Gravity.CENTER;
        window.setAttributes(p);
    }

    private void deleteHistoryVideosInner() {
        // Select mode is left before the files are touched, so the grid rebinds in normal mode.
        mIsSelectMode = false;
        mDeleteBtn.setVisibility(View.GONE);
        mRightMenu.setText(R.string.videocreation_select);
        try {
            for (HistoryVideoBean video: mSelectedItems) {
                File file = new File(video.getFilePath());
                // Only existing regular files are deleted. removeAll below drops every selected
                // bean whatever delete() returned.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
            // The selected beans are the same objects taken from mDataList, so removeAll drops
            // them from the grid's data.
            mDataList.removeAll(mSelectedItems);
            mVideoAdapter.notifyItemRangeChanged(0, mDataList.size());
        } catch (Exception e) {

        }
        // These steps also run if the loop threw, so selection and visibility are always reset; an
        // empty list switches to the no-content view.
        mSelectedItems.clear();
        mVideoAdapter.notifyDataSetChanged();
        mRecyclerView.setVisibility(mDataList.size() > 0 ? View.VISIBLE:View.GONE);
        mNoContent.setVisibility(mDataList.size() > 0 ? View.GONE:View.VISIBLE);
    }

    private void initData() {
        mDataList = new ArrayList<>();
        mSelectedItems = new ArrayList<>();
        // Both lists must exist before the task starts, because the background scan appends to
        // mDataList.
        new LoadingVideoTask(this).execute();
    }

    private static class LoadingVideoTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HistoryVideosActivity> activityReference;

        // only retain a weak reference to the activity
        LoadingVideoTask(HistoryVideosActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HistoryVideosActivity activity = activityReference.get();
            // The scan is skipped when the activity has been collected or is finishing.
            // getAllHistoryVideos runs on the worker thread and writes mDataList directly.
            if (activity != null && !activity.isFinishing()) {
                activity.getAllHistoryVideos();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HistoryVideosActivity activity = activityReference.get();
            if (activity != null && !activity.isFinishing()) {
                // onPostExecute runs on the main thread, so updateUI can touch views.
                activity.updateUI();
            }
        }
    }


    private void getAllHistoryVideos() {
        String videoFileDir = PathUtil.getVideoCreationExternalFilesDir(getApplicationContext());
        File dir = new File(videoFileDir);
        // Creates the directory on first use. If listFiles still returns null, the method returns
        // and the list stays empty.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] videoFiles = dir.listFiles();
        if (videoFiles == null) return;
        for (File file: videoFiles) {
            if (TextUtils.isEmpty(file.getPath())) {
                continue;
            }
            // Only paths ending in lowercase .mp4 are listed, e.g. clip.mp4 but not clip.MP4; the
            // order is whatever listFiles returns.
            if (file.getPath().endsWith(".mp4")) {
                HistoryVideoBean historyVideoBean = new HistoryVideoBean();
                historyVideoBean.setFilePath(file.getPath());
                mDataList.add(historyVideoBean);
            }
        }
    }

    private void updateUI() {
        // With no videos the right menu is hidden, so select mode can't be entered on an empty
        // grid.
        mRightMenu.setVisibility(mDataList.size() > 0 ? View.VISIBLE:View.GONE);
        mRecyclerView.setVisibility(mDataList.size() > 0 ? View.VISIBLE:View.GONE);
        mNoContent.setVisibility(mDataList.size() > 0 ? View.GONE:View.VISIBLE);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        // Two spans, so videos lay out in two staggered columns.
        StaggeredGridLayoutHelper gridLayoutHelper = new StaggeredGridLayoutHelper(2);
        int count = mDataList.size();
        // count is the size when the adapter is built. getItemCount is overridden to read
        // mDataList each time, so deletions change the item count.
        mVideoAdapter = new LocalVideoAdapter(this, gridLayoutHelper, R.layout.videocreation_history_video_item, count, 100) {
            @Override
            public int getItemCount() {
                return mDataList.size();
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView videoView = holder.itemView.findViewById(R.id.video_thumb);
                ImageView selectIcon = holder.itemView.findViewById(R.id.select_icon);
                // Glide loads the thumbnail straight from the local video file path.
                Glide.with(HistoryVideosActivity.this)
                        .load(mDataList.get(position).getFilePath())
                        .into(videoView);

                // The listener captures this bind's position. Every toggle calls
                // notifyDataSetChanged, which rebinds all items, so positions are refreshed after
                // a list change.
                holder.itemView.setOnClickListener(v -> {
                    if (!mIsSelectMode) {
                        CallVideoBean.DataBean dataBean = new CallVideoBean.DataBean();
                        dataBean.setUrl(mDataList.get(position).getFilePath());
                        Intent intent = new Intent(HistoryVideosActivity.this, DetailActivity.class);
                        // DetailActivity receives the local file path as the bean's url, with type
                        // "current_use".
                        intent.putExtra("wallpaper_entry", dataBean);
                        intent.putExtra("type", "current_use");
                        startActivity(intent);
                    } else {
                        // Flips the flag and keeps mSelectedItems in step: the bean is added when
                        // it turns on and removed when it turns off.
                        mDataList.get(position).setSelected(!mDataList.get(position).isSelected());
                        if (mDataList.get(position).isSelected()) {
                            mSelectedItems.add(mDataList.get(position));
                        } else {
                            mSelectedItems.remove(mDataList.get(position));
                        }

                        if (mVideoAdapter != null) {
                            mVideoAdapter.notifyDataSetChanged();
                        }
                    }
                });
                selectIcon.setVisibility(mIsSelectMode ? View.VISIBLE:View.GONE);
                selectIcon.setImageResource(mDataList.get(position).isSelected() ? R.drawable.selected : R.drawable.unselect);
                // The select icon repeats the item's toggle, but only in select mode; outside it
                // the click does nothing.
                selectIcon.setOnClickListener(view -> {
                    if (mIsSelectMode) {
                        mDataList.get(position).setSelected(!mDataList.get(position).isSelected());
                        if (mDataList.get(position).isSelected()) {
                            mSelectedItems.add(mDataList.get(position));
                        } else {
                            mSelectedItems.remove(mDataList.get(position));
                        }

                        if (mVideoAdapter != null) {
                            mVideoAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Outside select mode each bound item's flag is reset, so no stale selection shows
                // after select mode is left.
                if (!mIsSelectMode) {
                    mDataList.get(position).setSelected(false);
                }
                // Delete is enabled only while at least one item is selected. This state refreshes
                // because every toggle calls notifyDataSetChanged, which rebinds the items.
                mDeleteBtn.setEnabled(mSelectedItems.size() > 0);
                mRightMenu.setText(mIsSelectMode ? R.string.videocreation_cancel:R.string.videocreation_select);
            }
        };
        delegateAdapter.addAdapter(mVideoAdapter);
        mRecyclerView.setAdapter(delegateAdapter);
    }
}
