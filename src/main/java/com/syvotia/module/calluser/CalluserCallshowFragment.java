/*
 * Shows the video call-show entries currently set for contacts in a two-column grid and lets the
 * user select and remove them. The parent sets the type and the callback before the page is shown.
 * onViewCreated binds the views and initView wires the adapter and buttons. For the video type,
 * each onResume reloads the rows from the database on a worker thread, deleting and skipping rows
 * whose video file is missing. Results reach the views through mMainHandler, which refreshes the
 * adapter, switches between the grid and the empty view, and tells the parent whether editing is
 * possible. Edit mode is toggled by the parent and ends when the tab is left or a delete is
 * confirmed.
 */
package com.syvotia.module.calluser;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syvotia.base.navigation.ModuleNavigation;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.ring.VideoDBHelper;
import com.syvotia.module.callshowbase.util.PathUtil;
import com.syvotia.module.callshowbase.util.ThreadPoolUtil;
import com.syvotia.module.calluser.adapter.CalluserCallshowAdapter;
import com.syvotia.module.calluser.bean.CallshowBean;
import com.syvotia.module.calluser.callback.CalluserFragmentCallback;
import com.syvotia.module.calluser.utils.CalluserDialogUtil;
import com.syvotia.module.calluser.widget.CalluserSpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CalluserCallshowFragment extends CalluserBaseFragment implements
        CalluserFragmentCallback {

    private static final String TAG = "CalluserCallshowFragment";

    CalluserCallshowAdapter mAdapter;

    /**
     * Declared here as a Button, hiding the base class's TextView of the same name. mRecyclerView
     * and mNoContentView below hide the base fields the same way, so this class never sets the
     * base class copies.
     */
    Button mCancelSetBtn;

    Button mGotoStroll;

    RecyclerView mRecyclerView;
    View mNoContentView;

    /**
     * The only message code mMainHandler acts on. It asks for a full refresh of the adapter and
     * the views from mDataList.
     */
    private static final int MSG_UPDATE_VIEW = 10;

    /**
     * Set by the parent through setType. Only CALL_SHOW_TYPE_VIDEO loads anything in initData.
     */
    CallshowType mType;

    /**
     * Changed only on the main thread. The background load hands its result over through
     * mMainHandler, and the delete dialog runs on the main thread.
     */
    List<CallshowBean> mDataList = new ArrayList<>();

    @Override
    public boolean canEdit(Context context) {
        // Editing is offered only while at least one entry is listed, so an empty page reports
        // false to the parent.
        return mDataList.size() > 0;
    }


    public enum CallshowType {
        CALL_SHOW_TYPE_VIDEO, CALL_SHOW_TYPE_WALLPAPER
    }


    public CallshowType getType() {
        return mType;
    }

    Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Also called after a confirmed delete. The parent is told that editing is off, and
            // canEdit reports whether any entries remain.
            if (msg.what == MSG_UPDATE_VIEW) {
                mAdapter.updateDataList(mDataList);
                updataView();
                if (mCallback != null && mType == CallshowType.CALL_SHOW_TYPE_VIDEO) {
                    // Position 0 is this video page's index in the parent's tab order. The parent
                    // compares it with the selected tab before passing it on.
                    mCallback.onEditStateChanged(false, 0, canEdit(getContext()));
                }
            }
        }
    };

    /**
     * Runs from onResume, so the list is rebuilt each time the page returns to the foreground.
     */
    void initData() {
        //获取本地视频数据
        if (mType == CallshowType.CALL_SHOW_TYPE_VIDEO) {
            getVideoDataList();
        }

    }

    /**
     * Needs an attached fragment, because getContext() is dereferenced before the task is queued.
     * Only the application context is captured for the worker thread.
     */
    private void getVideoDataList() {
        Context appContext = getContext().getApplicationContext();
        ThreadPoolUtil.execute(() -> {
            List<CallshowBean> dataList = new ArrayList<>();
            List<ContentValues> list = VideoDBHelper.getInstance()
                    .getCurrentUseVideoList(appContext);
            if (list != null) {
                Iterator<ContentValues> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ContentValues item = iterator.next();
                    //过滤文件不存在的数据
                    if (!PathUtil.isFileExsist(item.getAsString("video_path"))) {
                        // The stale database row is removed by phone number as well, so it is not
                        // read again on the next load.
                        VideoDBHelper.getInstance().deleteSelectVideo(appContext,
                                item.getAsString("phone_number"));
                        continue;
                    }
                    CallshowBean bean = new CallshowBean();
                    bean.setContactPersion(item.getAsString("phone_name"));
                    bean.setPreviewUrl(item.getAsString("gif_path"));
                    bean.setPhoneNum(item.getAsString("phone_number"));
                    bean.setPlayUrl(item.getAsString("video_path"));
                    dataList.add(bean);
                }
            }
            // The list is swapped on the main thread, and a separate MSG_UPDATE_VIEW message then
            // refreshes the views. For example, three rows with one missing file give two entries
            // and a visible grid.
            mMainHandler.post(() -> {
                mDataList.clear();
                mDataList.addAll(dataList);
                mMainHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
            });
        });
    }

    void initView() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Two columns, vertical scrolling, with each side of an item spaced by the half-margin
        // dimension.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);

        int spacing = (int) getResources()
                .getDimension(R.dimen.calluser_category_item_margin_half);
        mRecyclerView.addItemDecoration(new CalluserSpacesItemDecoration(spacing));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CalluserCallshowAdapter(getContext(), this);
        mRecyclerView.setAdapter(mAdapter);
        // Hidden here, but updataView at the end of this method shows it again while mDataList is
        // still empty. That is the case on first creation, before the load has finished.
        mNoContentView.setVisibility(View.GONE);
        // Enabled only through onCancelBtnStateChanged, the callback this fragment hands to the
        // adapter.
        mCancelSetBtn.setEnabled(false);
        mCancelSetBtn.setOnClickListener((v) -> {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("position", "cancel");
            ReportUtil.getInstance().onEvent(getContext(), "me_click", eventMap);
            CalluserDialogUtil.showCalluserDeleteDialog(getContext(), getContext().
                            getString(R.string.calluser_delete_dialog_callshow),

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Leaves edit mode and drops the selected entries from the list at
                            // once, so the page updates before the database work is done.
                            // removeAll matches by CallshowBean equality.
                            mEditState = false;
                            List<String> listArrayList = new ArrayList<>();
                            List<CallshowBean> finalResList = mAdapter.getSelectedItems();
                            mDataList.removeAll(finalResList);
                            mAdapter.setEditState(false);
                            mMainHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
                            mCancelSetBtn.setEnabled(false);
                            updateCancelBtnState();
                            Context appContext = getContext().getApplicationContext();
                            // The phone numbers are collected, and the rows deleted, on a worker
                            // thread using the captured application context.
                            ThreadPoolUtil.execute(() -> {
                                for (CallshowBean item : finalResList) {
                                    listArrayList.add(item.getPhoneNum());
                                }
                                VideoDBHelper.getInstance().deleteSelectedVideos(appContext, listArrayList);
                            });
                            Map<String, String> eventMapConfirm = new HashMap<>();
                            eventMapConfirm.put("position", "cancel_confirm");
                            ReportUtil.getInstance().onEvent(getContext(), "me_click", eventMapConfirm);
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
        });
        // Opens the video browsing page by its route path from the empty-state button.
        mGotoStroll.setOnClickListener((view) -> {
            ModuleNavigation.get().navigateByPath("/callvideo/Video");
        });

        updataView();
    }

    @Override
    public void onCancelBtnStateChanged(boolean enable) {
        mCancelSetBtn.setEnabled(enable);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calluser_current_use_callshow_fragment, container, false);
        return view;
    }

    @Override
    public void onEditBtnClick() {
        // Logged before toggling, so the value shown is the button state from before the click.
        SLog.d(TAG, "onEditBtnClick, mCancelSetBtn enable = " + (mCancelSetBtn != null && mCancelSetBtn.isEnabled()));
        // Turning editing off also clears the selection; turning it on redraws every item so each
        // shows its edit state. The flag flips even when the adapter is not yet created.
        mEditState = !mEditState;
        if (mAdapter != null) {
            mAdapter.setEditState(mEditState);
            if (!mEditState) {
                mAdapter.resetSelectedState();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        updateCancelBtnState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so the reload starts only once the page is resumed.
        initData();
    }

    @Override
    public void onTabChanged(int pos) {
        // Sends the same page event the parent sends when it is created, so each return to this
        // tab is counted again.
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page", "dyn");
        ReportUtil.getInstance().onEvent(getContext(), "using_show", eventMap);
    }

    @Override
    public void onTabUnselected(int pos) {
        // Acts only for index 0, the video tab. Leaving it ends edit mode and drops the selection,
        // so the tab reopens in browse state.
        if (pos == 0) {
            if (mAdapter != null && mEditState) {
                mAdapter.setEditState(false);
                mAdapter.resetSelectedState();
            }
            mEditState = false;
            updateCancelBtnState();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mNoContentView = view.findViewById(R.id.no_content_fragment);
        // The empty-state button is looked up inside the no-content view, not in the page root.
        mGotoStroll = mNoContentView.findViewById(R.id.goto_stroll_btn);
        mCancelSetBtn = view.findViewById(R.id.cancel_set_btn);
        // Must run after all four views are bound, since initView dereferences each of them.
        initView();
    }

    public void setType(CallshowType type) {
        mType = type;
    }

    void updataView() {
        // For example, zero entries show the no-content view and hide the grid, while one or more
        // entries do the reverse.
        mNoContentView.setVisibility(mDataList.size() > 0 ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(mDataList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    void updateCancelBtnState() {
        if (mCancelSetBtn != null) {
            // Shown only while editing with at least one entry, so finishing a delete that empties
            // the list also hides it.
            mCancelSetBtn.setVisibility(
                    mEditState && mDataList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

}
