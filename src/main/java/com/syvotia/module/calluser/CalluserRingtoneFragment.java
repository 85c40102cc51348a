/*
 * Shows the contacts that have a custom ringtone and lets the user clear those ringtones in bulk.
 * A worker thread loads the contact ring entries, and the main handler swaps them into mRingBeans
 * and refreshes the adapter, the empty view and the host callback. Edit mode, toggled by
 * onEditBtnClick and dropped by onTabUnselected, decides whether the cancel button shows.
 * Confirming the delete dialog stops any matching preview, clears each selected contact's ring in
 * the background, and removes it from the list. Tab index 1 is this page in both the reload and
 * the edit-state callback.
 */
package com.syvotia.module.calluser;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.navigation.ModuleNavigation;
import com.syvotia.module.callring.ring.ContactsRingInfo;
import com.syvotia.module.callring.ring.RingSettingsHelper;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.util.ThreadPoolUtil;
import com.syvotia.module.calluser.adapter.CalluserRingtoneAdapter;
import com.syvotia.module.calluser.bean.CalluserRingBean;
import com.syvotia.module.calluser.callback.CalluserFragmentCallback;
import com.syvotia.module.calluser.utils.CalluserDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalluserRingtoneFragment extends CalluserBaseFragment implements CalluserFragmentCallback {

    private static final String TAG = "CalluserRingtoneFragment";

    private static final int MSG_UPDATE_VIEW = 0;

    /**
     * Only changed on the main thread: either from the delete dialog or inside the posted block of
     * requestALLRingList.
     */
    List<CalluserRingBean> mRingBeans = new ArrayList<>();

    /**
     * Built during field initialisation, so it exists before any view does; the adapter receives
     * this fragment, which implements the callback interface.
     */
    CalluserRingtoneAdapter mAdapter = getCallRingAdapter();

    private Button mGotoStroll;

    // Refreshes the list on the main thread after the rings were loaded or changed
    Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Reports tab 1 as no longer editing and passes whether any rings remain, so the host
            // can enable or disable its edit button.
            if (msg.what == MSG_UPDATE_VIEW) {
                mAdapter.updateDataList(mRingBeans);
                updataView();
                if (mCallback != null) {
                    mCallback.onEditStateChanged(false, 1, canEdit(getContext()));
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calluser_current_use_ringtone_fragment, container, false);
    }

    private CalluserRingtoneAdapter getCallRingAdapter() {
        return new CalluserRingtoneAdapter(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() == null) {
            return;
        }
        // Binding happens only when an adapter exists; the list also starts hidden or shown later
        // through updataView.
        if (mAdapter != null) {
            mRecyclerView = view.findViewById(R.id.ring_recycler_view);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setContext(getContext());
        }
        mNoContentView = view.findViewById(R.id.no_content_fragment);
        mGotoStroll = mNoContentView.findViewById(R.id.goto_stroll_btn);
        mCancelSetBtn = view.findViewById(R.id.cancel_set_btn);
        // The button starts disabled, and onCancelBtnStateChanged turns it on once something is
        // selected.
        mCancelSetBtn.setEnabled(false);
        mNoContentView.setVisibility(View.GONE);
        mCancelSetBtn.setOnClickListener(v -> {
            Map<String, String> param = new HashMap<>();
            param.put("position", "cancel");
            ReportUtil.getInstance().onEvent(getContext(), "me_click", param);
            CalluserDialogUtil.showCalluserDeleteDialog(getContext(), getContext().getString(R.string.calluser_delete_dialog_ringtone), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Leaving edit mode before reading the selection keeps the adapter's edit flag
                    // and this fragment's flag in step when the list redraws.
                    mEditState = false;
                    mAdapter.setEditState(false);
                    mAdapter.notifyDataSetChanged();
                    List<CalluserRingBean> selectedRingBeans = mAdapter.getSelectedItems();
                    mCancelSetBtn.setEnabled(false);
                    updateCancelBtnState();
                    // The selected beans are still needed by deleteSelectedRings to match the
                    // playing item, so they leave mRingBeans only afterwards.
                    deleteSelectedRings(selectedRingBeans);
                    mRingBeans.removeAll(selectedRingBeans);
                    // Queued rather than run inline, so the refresh happens after this click
                    // handler returns.
                    mMainHandler.sendEmptyMessage(MSG_UPDATE_VIEW);
                    Map<String, String> param1 = new HashMap<>();
                    param1.put("position", "cancel_confirm");
                    ReportUtil.getInstance().onEvent(getContext(), "me_click", param1);
                }
            }, new DialogInterface.OnClickListener() {
                // Cancel leaves the list, the selection and edit mode unchanged.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        });

        mGotoStroll.setOnClickListener(v -> {
            ModuleNavigation.get().navigateByPath("/callring/Ring");
        });
        // Called before loading finishes, so with the list still empty the empty view shows until
        // the handler refreshes it.
        updataView();
        requestALLRingList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // If playback ended while the fragment was paused, the adapter's play markers are
            // reset to match the idle player.
            if (!RingPlayer.get().isPlaying()) {
                mAdapter.resetPlayState();
            }
        }
    }

    // Stops the preview if a deleted ring is playing, then clears each contact's custom ring
    final void deleteSelectedRings(List<CalluserRingBean> ringBeans) {
        CalluserRingBean nowPlayingItem = mAdapter.getNowplayingBean();
        if (ringBeans.size() > 0) {
            for (CalluserRingBean ringBean : ringBeans) {
                if (nowPlayingItem != null) {
                    String selectedPhoneNum = ringBean.getContactsRing().getPhoneNum();
                    String playingPhoneNum = nowPlayingItem.getContactsRing().getPhoneNum();
                    // Items are matched by phone number, so a deleted bean stops playback only
                    // when it belongs to the contact whose ring is previewing.
                    if (TextUtils.equals(playingPhoneNum, selectedPhoneNum)) {
                        if (RingPlayer.get().isPlaying()) {
                            RingPlayer.get().stopRing();
                            mAdapter.resetPlayState();
                        }
                    }
                }
                // The application context is taken here on the main thread, and the worker passes
                // null as the ring to clear it.
                Context appContext = getContext().getApplicationContext();
                ThreadPoolUtil.execute(() -> RingSettingsHelper.setContactsRing(appContext, ringBean.getContactsRing().getPhoneNum(), ringBean.getContactsRing().getName(), null));
            }
        }
    }

    private void requestALLRingList() {
        if (getContext() == null) {
            return;
        }
        Context appContext = getContext().getApplicationContext();
        ThreadPoolUtil.execute(() -> {
            List<CalluserRingBean> loadedBeans = new ArrayList<>();
            List<ContactsRingInfo> result = RingSettingsHelper.getContactsRingInfo(appContext);
            SLog.d(TAG, "requestALLRingList, result = " + result);
            if (result != null) {
                for (ContactsRingInfo entity : result) {
                    // Entries without a ring URL are skipped, so only contacts with a custom ring
                    // appear; a null result yields an empty list.
                    if (!TextUtils.isEmpty(entity.getRingUrl())) {
                        loadedBeans.add(new CalluserRingBean().setContactsRing(entity));
                    }
                }
            }
            // The list and the views are touched only through the main handler, never from this thread.
            mMainHandler.post(() -> {
                mRingBeans.clear();
                mRingBeans.addAll(loadedBeans);
                // dispatchMessage runs handleMessage right away on this main-thread call, so the
                // refresh sees the list just filled.
                mMainHandler.dispatchMessage(mMainHandler.obtainMessage(MSG_UPDATE_VIEW));
            });
        });
    }

    private void updataView() {
        // Exactly one of the empty view and the list is visible: with 0 rings the empty view, with
        // 1 or more the list.
        mNoContentView.setVisibility(mRingBeans.size() > 0 ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(mRingBeans.size() > 0 ? View.VISIBLE : View.GONE);
    }

    final void updateCancelBtnState() {
        if (mCancelSetBtn != null) {
            // Visible only in edit mode with at least one ring; with 3 rings outside edit mode it
            // stays gone.
            mCancelSetBtn.setVisibility(mEditState && mRingBeans.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean canEdit(Context context) {
        // The context is not used; editing is possible whenever at least one ring is listed.
        return mRingBeans.size() > 0 ? true : false;
    }

    @Override
    public void onEditBtnClick() {
        SLog.d(TAG, "onEditBtnClick");
        mEditState = (!mEditState);
        mAdapter.setEditState(mEditState);
        // Leaving edit mode drops any checked items so they are not still selected next time.
        if (!mEditState) {
            mAdapter.resetSelectedState();
        }
        mAdapter.notifyDataSetChanged();
        updateCancelBtnState();
    }

    @Override
    public void onTabChanged(int position) {
        // Only tab 1 reloads the rings, but the page-view event is reported for every position.
        if (position == 1) {
            requestALLRingList();
        }
        Map<String, String> param = new HashMap<>();
        param.put("page", "ring");
        ReportUtil.getInstance().onEvent(getContext(), "using_show", param);
    }

    @Override
    public void onCancelBtnStateChanged(boolean enable) {
        mCancelSetBtn.setEnabled(enable);
    }

    @Override
    public void onTabUnselected(int position) {
        // Leaving tab 1 always ends edit mode and hides the cancel button, even if the user never
        // confirmed a delete.
        if (position == 1) {
            if (mAdapter != null && mEditState) {
                mAdapter.setEditState(false);
                mAdapter.resetSelectedState();
            }
            mAdapter.notifyDataSetChanged();
            mEditState = false;
            updateCancelBtnState();
        }
    }


}
