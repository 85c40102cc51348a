/*
 * Binds a list of contact ringtone rows to a RecyclerView, letting each row preview its ring
 * through the shared RingPlayer and, in edit mode, be ticked for selection. The row that owns
 * playback is found by the phone number in mNowpalyingNum, not by position. That number is written
 * to shared preferences on each change and read back by updateDataList, so setContext must be
 * called first for it to persist. The click handlers change state and then request rebinds, and
 * initView derives the play icon, progress timer and check box from that state. Selection changes
 * reach the fragment callback as the cancel button's enable state.
 */
package com.syvotia.module.calluser.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callring.ring.CircleProgressBar;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.preference.PreferenceUtil;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.ring.TimerHelp;
import com.syvotia.module.calluser.bean.CalluserRingBean;
import com.syvotia.module.calluser.callback.CalluserFragmentCallback;
import com.syvotia.module.calluser.widget.CalluserRingtonePlayView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class CalluserRingtoneAdapter extends RecyclerView.Adapter {

    private static final String TAG = "CalluserRingtoneAdapter";

    private List<CalluserRingBean> mRingBeans = new ArrayList<>();
    /**
     * Phone number of the row that owns playback; the empty string means no row owns it. When
     * several rows share a number, only the first match counts as the owner.
     */
    private String mNowpalyingNum = "";
    /**
     * Set when this adapter starts a ring and cleared on pause, stop or reset; initView ORs it
     * with RingPlayer's own state, so a row shows the pause icon even before the player reports
     * that it is playing.
     */
    private boolean mPlaying = false;// 标记是否处于播放状态中
    private boolean mEditState;
    /**
     * Null until setContext is called; while it is null, saving is skipped and reading yields an
     * empty number.
     */
    private Context mContext; // 存放偏好设置需要用到的 Context
    /**
     * Timer tasks run off the main thread, so progress updates are posted through this main-looper
     * handler.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CalluserFragmentCallback mCallback;

    public CalluserRingtoneAdapter(CalluserFragmentCallback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calluser_current_use_ringtone_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        initView((ViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // updateDataList stores the given list as is, so a null list is counted here as empty.
        return mRingBeans != null ? mRingBeans.size() : 0;
    }

    /**
     * 获取已选中的 item
     */
    public List<CalluserRingBean> getSelectedItems() {
        // Builds a fresh list on each call; handleSelectBtnClick uses only its size to decide
        // whether the cancel button is enabled.
        List<CalluserRingBean> list = new ArrayList<>();
        for (CalluserRingBean bean : mRingBeans) {
            if (bean.isSelected()) {
                list.add(bean);
            }
        }
        return list;
    }

    public void setEditState(boolean editState) {
        mEditState = editState;
    }

    public boolean isEditState() {
        return mEditState;
    }

    public void resetSelectedState() {
        // The callback fires only when the list is non-empty, so an empty list leaves the cancel
        // button state untouched.
        if (mRingBeans.size() > 0) {
            for (CalluserRingBean bean : mRingBeans) {
                bean.setSelected(false);
            }
            mCallback.onCancelBtnStateChanged(false);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public CalluserRingBean getNowplayingBean() {
        // Returns null when no row's number matches mNowpalyingNum, including right after
        // resetPlayState.
        int playingIndex = getNowplayingIndex();
        if (mRingBeans.size() == 0 || playingIndex < 0 || playingIndex >= mRingBeans.size()) {
            return null;
        } else {
            return mRingBeans.get(playingIndex);
        }
    }

    /**
     * 获取当前正在播放的铃声在列表中的索引
     */
    private int getNowplayingIndex() {
        if (mRingBeans.size() == 0) {
            return -1;
        } else {
            for (int i = 0; i < mRingBeans.size(); i++) {
                // TextUtils.equals tolerates nulls, so a row whose number is null matches only
                // when mNowpalyingNum is also null.
                if (TextUtils.equals(mNowpalyingNum, mRingBeans.get(i).getContactsRing().getPhoneNum())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 重置铃声播放状态到初始状态
     */
    public void resetPlayState() {
        // The index is taken before the number is cleared; afterwards no row would match, and the
        // old owner could not be redrawn with its play icon.
        int playingIndex = getNowplayingIndex();
        mNowpalyingNum = "";
        saveNowplayingNum(mNowpalyingNum);
        mPlaying = false;
        if (playingIndex >= 0) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * 更新数据源
     */
    public void updateDataList(List<CalluserRingBean> datas) {
        mRingBeans = datas;
        // Restores the owner number from preferences, so a row played earlier is marked again
        // after a reload. mPlaying is not restored, so that row shows the pause icon only if
        // RingPlayer is still playing.
        mNowpalyingNum = getSavedNowplayingNum();
        notifyDataSetChanged();
    }

    private void handlePlayBtnClick(int position) {
        CalluserRingBean bean = mRingBeans.get(position);
        // For the same row, pause and resume are chosen from RingPlayer's actual state rather than
        // from mPlaying.
        if (TextUtils.equals(mNowpalyingNum, bean.getContactsRing().getPhoneNum())) {
            if (RingPlayer.get().isPlaying()) {
                RingPlayer.get().pauseRing();
                mPlaying = false;
            } else {
                mPlaying = true;
                RingPlayer.get().startRing(bean.getContactsRing().getRingUrl());
            }
        } else {
            // 上一个播放的取消播放
            RingPlayer.get().stopRing();
            mPlaying = false;
            // The old owner is redrawn before mNowpalyingNum changes, because after the change its
            // index could no longer be found.
            if (getNowplayingIndex() >= 0) {
                notifyItemChanged(getNowplayingIndex());
            }
            mNowpalyingNum = bean.getContactsRing().getPhoneNum();
            saveNowplayingNum(mNowpalyingNum);
            RingPlayer.get().startRing(bean.getContactsRing().getRingUrl());
            // 需要标记为播放状态
            mPlaying = true;
        }
        // Redraws the row that now holds the clicked number, so initView starts or stops its
        // progress timer to match the new state.
        notifyItemChanged(getNowplayingIndex());
    }

    private void handleSelectBtnClick(int position) {
        CalluserRingBean bean = mRingBeans.get(position);
        // Toggles the flag on the shared bean itself, so getSelectedItems sees the change at once.
        bean.setSelected(!bean.isSelected());
        SLog.d(TAG, "Click select btn, select = " + bean.isSelected());
        // 通知界面刷新
        notifyItemChanged(position);
        // 通知更新底部 Cancel btn 的状态
        mCallback.onCancelBtnStateChanged(getSelectedItems().size() > 0);
    }

    private void initView(ViewHolder holder, int position) {
        CalluserRingBean bean = mRingBeans.get(position);
        // The default icon is set first because holders are reused; without it, a recycled row
        // with no image URL would keep the previous ring's picture.
        holder.mIcon.setImageResource(R.drawable.callring_music_icon_default);
        String imgurl = bean.getContactsRing().getRingImgurl();

        if (imgurl != null && !imgurl.isEmpty()) {
            Glide.with(holder.mIcon.getContext())
                    .load(imgurl)
                    .placeholder(R.drawable.callring_music_icon_default)
                    .into(holder.mIcon);
        }

        holder.mTitle.setText(bean.getContactsRing().getRingName());
        // 放本地名字
        holder.mContactPersion.setText(bean.getContactsRing().getName());
        holder.mSelectImage.setImageResource(bean.isSelected() ? R.drawable.callshowbase_ic_check_close : R.drawable.callshowbase_ic_check_open);
        holder.mSelectImage.setVisibility(mEditState ? View.VISIBLE : View.GONE);
        // The lambdas capture the position given to this bind; the handlers look the bean up again
        // by that index.
        holder.mSelectImage.setOnClickListener((view) -> handleSelectBtnClick(position));

        // 更新播放的 icon 状态
        boolean currentPlayState = TextUtils.equals(mNowpalyingNum, bean.getContactsRing().getPhoneNum()) &&
                (mPlaying || RingPlayer.get().isPlaying());

        // Example: if mNowpalyingNum equals this row's number and either mPlaying or the player is
        // playing, the pause icon shows; any other row gets the play icon whatever the player
        // state is.
        holder.mPlayButton.setImageResource(currentPlayState ? R.drawable.callring_pause : R.drawable.callring_play);
        holder.mPlayButton.setOnClickListener((view) -> handlePlayBtnClick(position));
        // 设置进度条
        if (currentPlayState) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
            // The task reads the player inside the timer and posts only the view update to the
            // main handler, since views may be touched only on the main thread.
            TimerHelp.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Percent of the ring played: a position of 1500 and a duration of 6000 give
                    // 1500 / 6000.0 = 0.25, times 100, cast to 25.
                    int progress = (int) ((RingPlayer.get().getCurrentPosition() / (RingPlayer.get().getDuration() * 1.0f)) * 100);
                    mMainHandler.post(() -> {
                        holder.mProgressBar.setProgress(progress);
                        holder.mProgressBar.invalidate();
                    });
                }
            }, 0, 50);
        } else {
            // The bar is hidden for every row that is not playing. Binding other rows during a
            // scroll leaves the owner's timer running, because of the cancel rule below.
            holder.mProgressBar.setVisibility(View.GONE);
            // TimerHelp.cancel is called when no row owns playback or when the owning row is
            // paused.
            if (TextUtils.isEmpty(mNowpalyingNum)
                    || TextUtils.equals(mNowpalyingNum, bean.getContactsRing().getPhoneNum())) {
                TimerHelp.cancel();
            }
        }
    }

    private void saveNowplayingNum(String num) {
        if (mContext == null) {
            return;
        }
        // Written under a fixed preference file and key through the application context, with
        // apply, so the value outlives this adapter and the write does not block.
        PreferenceUtil.getSharedPreference(mContext.getApplicationContext(), "video_call_show")
                .edit()
                .putString("callshow_current_use_nowplaying_num", num)
                .apply();
    }

    /**
     * 获取偏好设置的值
     */
    private String getSavedNowplayingNum() {
        if (mContext == null) {
            return "";
        }
        return PreferenceUtil.getSharedPreference(mContext.getApplicationContext(), "video_call_show")
                .getString("callshow_current_use_nowplaying_num", "");
    }

    /**
     * Looks up the child views once per inflated item, so rebinding a recycled row does no further
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mIcon;
        TextView mTitle;
        ImageView mSelectImage;
        TextView mContactPersion;
        CalluserRingtonePlayView mPlayButton;
        CircleProgressBar mProgressBar;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mTitle = itemView.findViewById(R.id.tv_ringtone_name);
            mContactPersion = itemView.findViewById(R.id.tv_contact_name);
            mPlayButton = itemView.findViewById(R.id.rpv_control);
            mSelectImage = itemView.findViewById(R.id.iv_selected_or_unselected);
            mProgressBar = itemView.findViewById(R.id.cicle_progress_bar);
        }



    }
}
