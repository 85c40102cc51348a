/*
 * Shows a list of RingBean rows and plays their audio. Tapping a row expands it and marks it
 * loading. startPlayItem then fetches the audio through RingDownload, and the download callback
 * starts the shared RingPlayer and refreshes the media notification. Three row indices (expanded,
 * loading, playing, each -1 for none) drive how onBindViewHolder draws each row, so they must
 * change before the matching notifyItemChanged call. The notification handlers playNext, playPrev,
 * playOrPause and forceStop steer the same indices from mPlayIndex and act only while
 * NotificationUtil holds a pending command. Listening time is reported when playback is switched
 * or paused by a tap.
 */
package com.syvotia.module.callring.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callring.notification.NotificationUtil;
import com.syvotia.module.callring.ring.CircleProgressBar;
import com.syvotia.module.callring.ring.RingDownload;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callshowbase.ring.IRingPlayerInterface;
import com.syvotia.module.callshowbase.ring.RingBean;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.ring.TimerHelp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class RingRecyclerAdapter extends RecyclerView.Adapter implements IRingPlayerInterface {
    private static final String TAG = "RingRecyclerAdapter";
    private Context mContext;
    /**
     * Row whose settings bar and arrow are shown; -1 means no row is expanded.
     */
    private int mExpandedItem = -1;
    /**
     * Row whose audio download is in flight; onDownload and onFailure set it back to -1 when they
     * handle the result.
     */
    private int mLoadingItem = -1;
    /**
     * Row drawn with the pause icon and progress ring; it is set only by onDownload, after the
     * player has been started.
     */
    private int mPlayingItem = -1;
    /**
     * uptimeMillis when the current ring started playing; 0 means there is no running timing, so
     * no listen_ring report is sent.
     */
    private long mStartPlayTime = 0;
    private long mEndPlayTime = 0;
    private List<RingBean> mRingBeans = new ArrayList<>();
    /**
     * Last row started or stepped to; it starts at 0, so notification commands before any tap act
     * relative to the first row.
     */
    private int mPlayIndex = 0;
    private boolean mInSearchPage;
    private OnRingClickListener mOnRingClickListener;
    /**
     * Posts progress updates from the timer thread onto the main thread, where the views can be
     * changed.
     */
    private Handler mMainHandler;

    public interface OnRingClickListener {
        void onRingSettingsClick(RingBean ringBean);

        void onColoringRingSettingsClick(RingBean ringBean);
    }

    public RingRecyclerAdapter(Context context, boolean inSearchPage) {
        mContext = context;
        mInSearchPage = inSearchPage;
        mMainHandler = new Handler(Looper.getMainLooper());
        // Registers this adapter with the shared player, so audio-focus changes reach
        // onAudioFocusChange.
        RingPlayer.get().setIRingPlayerInterface(this);
    }

    public void setOnRingClickListener(OnRingClickListener onRingClickListener) {
        mOnRingClickListener = onRingClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.callring_ring_recycleview_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RingBean ringBean = mRingBeans.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // A recycled holder may still own an icon request for a different ring; clearing it stops
        // that load from overwriting this row's icon.
        Glide.with(viewHolder.icon.getContext()).clear(viewHolder.iconTarget);
        viewHolder.icon.setImageResource(R.drawable.callring_music_icon_default);
        final String imgUrl = ringBean.getImgurl();
        if (imgUrl != null && !imgUrl.isEmpty()) {
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(viewHolder.icon.getContext()).asBitmap();
            bitmapRequestBuilder.load(imgUrl);
            viewHolder.iconTarget = bitmapRequestBuilder.placeholder(R.drawable.callring_music_icon_default)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            viewHolder.icon.setImageBitmap(resource);
                            // Caches the bitmap on the bean so onDownload can show it in the
                            // notification without loading it again.
                            ringBean.setBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
        viewHolder.title.setText(ringBean.getTitle());
        viewHolder.singer.setText(ringBean.getSinger());
        viewHolder.duration.setText(ringBean.getDuration() + "″");

        if (ringBean.getListencount() != null) {
            // Parses the count as an integer, so a non-numeric count throws. The count is shown in
            // units of ten thousand once it reaches 1000: 25340 gives k = 25 and " 2.5W", while
            // 999 gives k = 0 and " 999".
            int num = Integer.parseInt(ringBean.getListencount());
            int k = num / 1000;
            if (k > 0) {
                viewHolder.listencount.setText(" " + (float) k / 10 + "W");
            } else {
                viewHolder.listencount.setText(" " + num);
            }
        }
        viewHolder.aword.setText(ringBean.getAword());
        // A row shows the pause icon only while it is both expanded and playing, so tapping
        // another row drops the pause icon at once.
        boolean isPlaying = mExpandedItem == position && mPlayingItem == position;
        viewHolder.playPause.setImageResource(isPlaying ? R.drawable.callring_pause : R.drawable.callring_play);

        // The spinner follows the same rule as the icon; ringSettings reads its visibility to
        // block the ring setting during a download.
        final boolean isLoading = mExpandedItem == position && mLoadingItem == position;
        viewHolder.loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        boolean isArrowExpanded = mExpandedItem == position;
        viewHolder.arrow.setVisibility(isArrowExpanded ? View.VISIBLE : View.GONE);
        viewHolder.settingsLayout.setVisibility(isArrowExpanded ? View.VISIBLE : View.GONE);

        // Each bind of the playing row schedules a new polling task. The progress is a percentage
        // of the duration: 15000 ms played of 30000 ms gives 50.
        if (isPlaying) {
            viewHolder.mPlayProgressBar.setVisibility(View.VISIBLE);
            // Poll the player every 50 ms and push the progress to the UI thread
            TimerHelp.schedule(new TimerTask() {
                @Override
                public void run() {
                    final int progress = (int) (RingPlayer.get().getCurrentPosition() / (RingPlayer.get().getDuration() * 1.0f) * 100);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.mPlayProgressBar.setProgress(progress);
                            viewHolder.mPlayProgressBar.invalidate();
                        }
                    });
                }
            }, 0, 50);
        } else {
            viewHolder.mPlayProgressBar.setVisibility(View.GONE);
            // The timer is cancelled only when nothing is playing; binding a non-playing row while
            // another row plays leaves the polling running.
            if (mPlayingItem == -1) {
                TimerHelp.cancel();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mRingBeans.size();
    }

    /**
     * Holds the row views. It also owns the click handlers, which change the adapter's row indices
     * and start playback.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View musicLayout;
        ImageView icon;
        TextView title;
        TextView singer;
        TextView duration;
        TextView listencount;
        TextView aword;
        ImageView playPause;
        ProgressBar loading;

        View settingsLayout;
        Button crbtSettings;
        Button ringSettings;
        ImageView arrow;
        CircleProgressBar mPlayProgressBar;
        /**
         * Kept so the next bind of this holder can clear an icon request still in progress.
         */
        CustomTarget<Bitmap> iconTarget;

        ViewHolder(@NonNull final View itemView) {
            super(itemView);

            musicLayout = itemView.findViewById(R.id.item_music_layout);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            title = (TextView) itemView.findViewById(R.id.item_title);
            singer = (TextView) itemView.findViewById(R.id.item_singer);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            listencount = (TextView) itemView.findViewById(R.id.item_listencount);
            aword = (TextView) itemView.findViewById(R.id.item_aword);
            playPause = (ImageView) itemView.findViewById(R.id.item_play_pause);
            loading = (ProgressBar) itemView.findViewById(R.id.item_loading);

            settingsLayout = itemView.findViewById(R.id.item_settings_layout);
            crbtSettings = (Button) itemView.findViewById(R.id.item_crbt_settings);
            ringSettings = (Button) itemView.findViewById(R.id.item_ring_settings);
            arrow = (ImageView) itemView.findViewById(R.id.item_arrow);
            mPlayProgressBar = (CircleProgressBar) itemView.findViewById(R.id.cicle_progressbar);
            musicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so the old expanded row can be redrawn collapsed after the indices
                    // change.
                    int previousExpandedItem = mExpandedItem;
                    int currentItem = getAdapterPosition();
                    boolean needResetTime = false;
                    // Tapping a different row expands it and queues it for loading. If something
                    // was playing, its listening time is reported below.
                    if (mExpandedItem != currentItem) {
                        mExpandedItem = currentItem;
                        mLoadingItem = currentItem;
                        if (mPlayingItem != -1) {
                            needResetTime = true;
                        }
                        mPlayingItem = -1;
                    } else {
                        // The same row tapped again while still loading changes nothing. If it is
                        // playing, it is paused by the user and the notification shows paused,
                        // with mLoadingItem left as it was. Otherwise the row is queued to load
                        // and play again.
                        if (mLoadingItem != currentItem) {
                            if (mPlayingItem == currentItem) {
                                RingPlayer.get().pauseRingByUser();
                                NotificationUtil.updateNotification(v.getContext(), false, "", "", null, mInSearchPage);
                            } else {
                                mLoadingItem = currentItem;
                            }
                            mPlayingItem = -1;
                        }
                    }
                    // Both rows are redrawn: the tapped one with its new state and the old
                    // expanded one collapsed.
                    notifyItemChanged(currentItem);
                    notifyItemChanged(previousExpandedItem);
                    // mLoadingItem is -1 here after a tap that paused the playing row, so that
                    // pause also triggers the report.
                    needResetTime = needResetTime || mLoadingItem == -1;
                    long endPlayTime = SystemClock.uptimeMillis();
                    // Reported only when a timing is running and time has passed: a start at 10000
                    // and a tap at 25000 send 15000 ms to ReportEvent.getValueTime. mStartPlayTime
                    // is not cleared here; onDownload overwrites it and resetTime clears it.
                    if (mStartPlayTime != 0 && endPlayTime > mStartPlayTime && needResetTime) {
                        mEndPlayTime = endPlayTime;
                        long time = mEndPlayTime - mStartPlayTime;
                        String value = ReportEvent.getValueTime(time);
                        Map<String, String> map = new HashMap<>();
                        map.put("time", value);
                        ReportUtil.getInstance().onEvent(musicLayout.getContext(), "listen_ring", map);
                        Log.d("ReportTime", "listen_ring time=" + time + " value=" + value);
                    }
                    // Does nothing after a pause, because startPlayItem needs mLoadingItem to be
                    // set.
                    startPlayItem(itemView.getContext());
                }
            });
            crbtSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("position", "setting_ringtone");
                    ReportUtil.getInstance().onEvent(crbtSettings.getContext(), "ring_click", map);

                    if (mOnRingClickListener != null) {
                        mOnRingClickListener.onColoringRingSettingsClick(mRingBeans.get(getAdapterPosition()));
                    }
                }
            });
            ringSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While this row's audio is still downloading, the ring setting is refused
                    // with a toast and no report is sent.
                    if (loading.getVisibility() == View.VISIBLE) {
                        if (itemView.getContext() != null) {
                            Toast.makeText(itemView.getContext(), R.string.callring_ringtone_loading, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("position", "setting_ring");
                    ReportUtil.getInstance().onEvent(ringSettings.getContext(), "ring_click", map);

                    if (mOnRingClickListener != null) {
                        mOnRingClickListener.onRingSettingsClick(mRingBeans.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Pauses the player, then fetches the audio of the row in mLoadingItem. The callbacks move
     * that row into the playing state or back to idle. Nothing happens when no row is loading.
     */
    private void startPlayItem(final Context context) {
        if (mLoadingItem != -1) {
            // Captured so onFailure can tell whether this request is still the current one.
            final int requestItem = mLoadingItem;
            RingPlayer.get().pauseRing();
            RingDownload ringDownload =
                    new RingDownload(context, new RingDownload.DownloadCallback() {
                        @Override
                        public void onDownload(String audioPath, String audioFile) {
                            // The result is dropped if loading was cleared in the meantime. It is
                            // also dropped if the row now loading has a different audio URL, which
                            // happens when another row was tapped before this download finished.
                            if (mLoadingItem == -1) {
                                return;
                            }
                            RingBean ringBean = mRingBeans.get(mLoadingItem);
                            if (!TextUtils.equals(audioPath, ringBean.getAudiourl())) {
                                return;
                            }
                            RingPlayer.get().startRing(audioFile, ringBean);
                            // Moves the row from loading to playing and starts the listening timer
                            // that the click handler reports later.
                            mPlayingItem = mLoadingItem;
                            mLoadingItem = -1;
                            notifyItemChanged(mPlayingItem);
                            mStartPlayTime = SystemClock.uptimeMillis();

                            // Keeps notification next and previous stepping from the ring that
                            // actually started.
                            mPlayIndex = mPlayingItem;
                            Bitmap bitmap;
                            if (ringBean.getBitmap() != null) {
                                bitmap = ringBean.getBitmap();
                            } else {
                                // Uses the default icon when Glide has not yet delivered this
                                // ring's picture.
                                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.callring_music_icon_default);
                            }

                            NotificationUtil.updateNotification(context, true, ringBean.getTitle(), ringBean.getSinger(), bitmap, mInSearchPage);
                        }

                        @Override
                        public void onFailure() {
                            // A failure for a request that a newer tap has replaced is ignored, so
                            // the newer row keeps its spinner.
                            if (mLoadingItem != requestItem) {
                                return;
                            }
                            int loadingItem = mLoadingItem;
                            mLoadingItem = -1;
                            notifyItemChanged(loadingItem);

                            if (context != null) {
                                Toast.makeText(context, R.string.callring_ring_download_failure,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Same row as requestItem, because this runs before any callback can change
            // mLoadingItem.
            ringDownload.startDownloadIfNeeded(mRingBeans.get(mLoadingItem));
        }
    }

    /**
     * Appends rows and redraws the whole list. The first time data arrives while the notification
     * is not set up, it shows the first ring as paused and hands that ring to the player. The
     * ring's picture is then loaded and sent to the notification with empty title and singer.
     */
    public void addData(List<RingBean> beanList) {
        mRingBeans.addAll(beanList);
        notifyDataSetChanged();
        if (!NotificationUtil.isInited() && mRingBeans != null && mRingBeans.size() > 0) {
            RingBean ringBean = mRingBeans.get(0);
            NotificationUtil.setInited(true);

            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.callring_music_icon_default);
            NotificationUtil.updateNotification(mContext, false, ringBean.getTitle(), ringBean.getSinger(), bitmap, mInSearchPage);
            RingPlayer.get().setRingBean(ringBean);
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(mContext).asBitmap();
            bitmapRequestBuilder.load(ringBean.getImgurl());
            bitmapRequestBuilder.placeholder(R.drawable.callring_music_icon_default)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            NotificationUtil.updateNotification(mContext, false, "", "", resource, mInSearchPage);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    @Override
    public void onAudioFocusChange() {
        updatePlayingItem();
    }

    /**
     * Clears the playing marker when the player has switched to a different bean, then always
     * clears the timing so no stale duration is reported.
     */
    public void updatePlayingItem() {
        if (mPlayingItem != -1) {
            RingBean ringBean = mRingBeans.get(mPlayingItem);
            if (!RingPlayer.get().isCurrentRingBean(ringBean)) {
                int playingItem = mPlayingItem;
                mPlayingItem = -1;
                notifyItemChanged(playingItem);
            }
        }
        resetTime();
    }

    public void playNext() {

        // This acts only while NotificationUtil.getPendingCommand() is non-zero, and it sets the value to
        // 0 when done. Each non-zero value therefore allows one step.
        if (NotificationUtil.getPendingCommand() == 0) {
            return;
        }

        // Does nothing if mPlayIndex's row is not the player's current bean, for example when the
        // player is playing a ring from another list.
        if (mRingBeans != null && mRingBeans.size() > 0) {
            if (mPlayIndex != -1) {
                RingBean ringBean = mRingBeans.get(mPlayIndex);
                if (!RingPlayer.get().isCurrentRingBean(ringBean)) {
                    return;
                }
            }

            SLog.d(TAG, "playNext, mPlayIndex = " + mPlayIndex);

            // An index past the end is first reset to 0.
            if (mPlayIndex > mRingBeans.size() - 1) {
                mPlayIndex = 0;
            }

            // Wraps to the first row: with 5 rows, index 4 gives 5, which becomes 0.
            int item = mPlayIndex + 1;
            if (item >= mRingBeans.size()) {
                item = 0;
            }
            mLoadingItem = item;
            mPlayIndex = mLoadingItem;
            mExpandedItem = mPlayIndex;

            // Redraws the old playing row. mPlayingItem itself keeps its value until onDownload
            // replaces it.
            notifyItemChanged(mPlayingItem);
            startPlayItem(mContext);
            // Consumes the command, so a repeated call does nothing until the notification sets a
            // new one.
            NotificationUtil.setPendingCommand(0);
        }

    }

    /**
     * Handles the notification's play/pause button. If the player is playing, it pauses. Otherwise
     * it either reloads mPlayIndex's row or resumes whatever bean the player holds. Each branch
     * that acts clears the pending command.
     */
    public void playOrPause() {
        SLog.d(TAG, "playOrPause, mPlayIndex = " + mPlayIndex + ", isPlaying = " + RingPlayer.get().isPlaying());

        if (NotificationUtil.getPendingCommand() != 0) {
            if (RingPlayer.get().isPlaying()) {
                RingPlayer.get().pauseRing();
                NotificationUtil.updateNotification(mContext, false, "", "", null);
                NotificationUtil.setPendingCommand(0);
                int playingItem = mPlayingItem;
                mPlayingItem = -1;
                notifyItemChanged(playingItem);
            } else {
                // Outside the search page, a row that is still the player's bean is downloaded and
                // started again from the beginning through startPlayItem. If the player holds some
                // other bean, that bean is resumed instead.
                if (!NotificationUtil.isInSearchPage()) {
                    if (mPlayIndex != -1 && mRingBeans.size() > 0) {
                        RingBean ringBean = mRingBeans.get(mPlayIndex);
                        if (RingPlayer.get().isCurrentRingBean(ringBean)) {
                            mLoadingItem = mPlayIndex;
                            mExpandedItem = mLoadingItem;
                            startPlayItem(mContext);
                            NotificationUtil.setPendingCommand(0);
                        } else if (RingPlayer.get().getRingBean() != null) {
                            RingPlayer.get().playRing();
                            NotificationUtil.updateNotification(mContext, true, "", "", null);
                            NotificationUtil.setPendingCommand(0);
                        }
                    }
                } else {
                    if (mPlayIndex != -1 && mRingBeans.size() > 0) {
                        RingPlayer.get().playRing();
                        NotificationUtil.updateNotification(mContext, true, "", "", null);
                        NotificationUtil.setPendingCommand(0);
                    }
                }
            }
        }

        // Runs only when no branch above consumed the command; it then aligns the playing marker
        // with the player's real state.
        if (mPlayIndex != -1 && mRingBeans.size() > 0 && NotificationUtil.getPendingCommand() != 0) {
            RingBean ringBean = mRingBeans.get(mPlayIndex);
            if (RingPlayer.get().isCurrentRingBean(ringBean)) {
                if (!RingPlayer.get().isPlaying()) {
                    mPlayingItem = -1;
                } else {
                    mPlayingItem = mPlayIndex;
                }
                notifyItemChanged(mPlayIndex);
            }
        }

    }

    /**
     * Steps back one ring under the same pending-command and current-bean rules as playNext.
     */
    public void playPrev() {
        if (NotificationUtil.getPendingCommand() == 0) {
            return;
        }

        if (mRingBeans != null && mRingBeans.size() > 0) {
            if (mPlayIndex != -1) {
                RingBean ringBean = mRingBeans.get(mPlayIndex);
                if (!RingPlayer.get().isCurrentRingBean(ringBean)) {
                    return;
                }
            }
            SLog.d(TAG, "playPrev, mPlayIndex = " + mPlayIndex);

            // With no valid index, stepping starts from the playing row, or from one past the last
            // row so that the step lands on the last row.
            if (mPlayIndex < 0) {
                mPlayIndex = mPlayingItem == -1 ? mRingBeans.size() - 1 : mPlayingItem;
            }

            int item = mPlayIndex;
            // Wraps to the last row: with 5 rows, index 0 gives item 5 and loads row 4, while
            // index 3 loads row 2.
            if (item - 1 < 0) {
                item = mRingBeans.size();
            }
            mLoadingItem = item - 1;
            mPlayIndex = mLoadingItem;
            mExpandedItem = mPlayIndex;

            notifyItemChanged(mPlayingItem);
            startPlayItem(mContext);
            NotificationUtil.setPendingCommand(0);
        }
    }

    /**
     * Called from updatePlayingItem, so an audio-focus change also discards the running timing.
     */
    public void resetTime() {
        mStartPlayTime = 0;
        mEndPlayTime = 0;
    }

    /**
     * Pauses the player and marks the notification paused without checking for a command. Only
     * when a command is pending and mPlayIndex's row is the player's bean does it sync the playing
     * marker and consume the command.
     */
    public void forceStop() {
        RingPlayer.get().pauseRing();
        NotificationUtil.updateNotification(mContext, false, "", "", null);

        if (mPlayIndex != -1 && mRingBeans.size() > 0 && NotificationUtil.getPendingCommand() != 0) {
            RingBean ringBean = mRingBeans.get(mPlayIndex);
            if (RingPlayer.get().isCurrentRingBean(ringBean)) {
                if (!RingPlayer.get().isPlaying()) {
                    mPlayingItem = -1;
                } else {
                    mPlayingItem = mPlayIndex;
                }
                notifyItemChanged(mPlayIndex);
                NotificationUtil.setPendingCommand(0);
            }
        }
    }
}
