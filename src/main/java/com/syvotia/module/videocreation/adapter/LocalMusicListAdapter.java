/*
 * Binds local music entries into a RecyclerView list. Each entry's initial letter serves as the
 * key for its sticky header and for the index lookup that jumps to a section. Tapping a row's name
 * previews the track through the shared RingPlayer. The row's two menu buttons mark or clear it as
 * the used music, and each choice is reported through LocalMusicCallback. mSelectedPos tracks the
 * previewed row and mUsedMusic the chosen track, and binding reads both to decide each row's
 * highlight and which button it shows.
 */
package com.syvotia.module.videocreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.ring.RingPlayer;
import com.syvotia.module.callshowbase.specialContactsList.IndexAdapter;
import com.syvotia.module.callshowbase.specialContactsList.Indexable;
import com.syvotia.module.callshowbase.specialContactsList.decorator.BaseAdapter;
import com.syvotia.module.callshowbase.specialContactsList.decorator.StickyRecyclerHeadersAdapter;
import com.syvotia.module.callshowbase.specialContactsList.decorator.SwipeItemLayout;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.videocreation.bean.LocalMusicBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalMusicListAdapter extends BaseAdapter<LocalMusicBean, LocalMusicListAdapter.LocalMusicViewHolder>
    implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    private static final String TAG = "ContactAdapter";
    /**
     * Same list object passed to the constructor, not a copy; addRest appends to it and re-sorts
     * it, so the caller's list changes too, and every position lookup indexes into it.
     */
    private List<LocalMusicBean> mLists;
    /**
     * Swipe layouts to be closed together by closeOpenedSwipeItemLayoutWithAnim.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    private Context mContext;
    private CallVideoBean.DataBean mVideo;
    private LocalMusicCallback mMusicCallback;
    /**
     * Track currently chosen for use, matched to rows by id; null when none is chosen, as after
     * the unselect button is tapped.
     */
    private LocalMusicBean mUsedMusic;
    /**
     * Position of the previewed row, or -1 when none; set by a name tap or, during binding, to the
     * used music's row.
     */
    private int mSelectedPos = -1;

    /**
     * Lets the owner react when a row's select button picks a track or its unselect button clears
     * the used one.
     */
    public interface LocalMusicCallback {
        void onUsedMusicChanged(LocalMusicBean bean);
        void onUsedMusicRemoved();
    }

    public LocalMusicListAdapter(Context context, List<LocalMusicBean> musicList,
                                 CallVideoBean.DataBean videoBean, LocalMusicBean usedMusic) {
        mVideo = videoBean;
        this.mLists = musicList;
        this.mUsedMusic = usedMusic;
        this.mContext = context;
        // Hands the initial list to BaseAdapter unsorted; sorting happens only in addRest.
        addAll(mLists);
    }


    /**
     * Appends more entries, sorts the whole list with LocalMusicBean.compareTo and hands it to
     * BaseAdapter again; Collections.sort is stable, so entries that compare equal keep their
     * earlier order.
     */
    public void addRest(List<LocalMusicBean> lists) {
        mLists.addAll(lists);

        Collections.sort(mLists, new Comparator<LocalMusicBean>() {
            @Override
            public int compare(LocalMusicBean o1, LocalMusicBean o2) {
                return o1.compareTo(o2);
            }
        });
        addAll(mLists);
    }

    /**
     * Closes each tracked swipe layout with animation, then empties the list so a later call does
     * not close them again.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }


    /**
     * The header id is the first character of the initial, so rows sharing an initial share one
     * sticky header; an initial of "B" gives id 66.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getInitial().charAt(0);
    }

    @Override
    public Indexable getIndexSN(int position) {
        return mLists.get(position);
    }

    @Override
    public LocalMusicBean getItem(int position) {
        return mLists.get(position);
    }


    /**
     * Linear scan for the first row whose initial starts with section, returning -1 when no title
     * begins with that letter; the first match starts the section only while rows are grouped by
     * initial, as addRest's sort leaves them.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mLists.get(i).getInitial().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must be a TextView for this cast to hold.
        TextView tvName = (TextView) holder.itemView;
        tvName.setText(String.valueOf(getItem(position).getInitial().charAt(0)));
    }


    @Override
    public void onBindViewHolder(LocalMusicViewHolder holder, int position) {

        LocalMusicBean bean = getItem(position);
        holder.mName.setText(bean.getName());

        // Rows match the used music by id, not by object identity, so a bean restored from a
        // Parcel still matches.
        boolean isUsedMusicSelected = mUsedMusic != null && mUsedMusic.getId() == bean.getId();
        // A match claims the selection only while none is set, so rebinding does not move an
        // existing preview selection.
        if (isUsedMusicSelected && mSelectedPos < 0) {
            mSelectedPos = position;
        }
        holder.mName.setSelected(position == mSelectedPos || isUsedMusicSelected);
        // The used row shows only the unselect button, every other row only the select button.
        holder.mSelect.setVisibility(isUsedMusicSelected ? View.GONE: View.VISIBLE);
        holder.mUnSelect.setVisibility(isUsedMusicSelected ? View.VISIBLE: View.GONE);
        // Both the tapped row and the previously selected one are refreshed so the highlight
        // moves; position is the value captured when this row was bound.
        holder.mName.setOnClickListener(v -> {
            notifyItemChanged(position);
            if (mSelectedPos >= 0) {
                notifyItemChanged(mSelectedPos);
            }
            mSelectedPos = position;
            RingPlayer.get().startRing(bean.getPath());
        });

        // Only reports the choice; mUsedMusic is not changed here.
        holder.mSelect.setOnClickListener(v -> {
            if (mMusicCallback != null) {
                mMusicCallback.onUsedMusicChanged(bean);
            }
        });
        holder.mUnSelect.setOnClickListener(v -> {
            // Playback stops only when the previewed row is the used track and the player is
            // running, and the preview selection is cleared with it.
            if (mSelectedPos >= 0) {
                LocalMusicBean selectedBean = getItem(mSelectedPos);
                if (selectedBean.getId() == mUsedMusic.getId()) {// 停止当前在播放的音乐文件
                    if (RingPlayer.get().isPlaying()) {
                        mSelectedPos = -1;
                        RingPlayer.get().stopRing();
                    }
                }
            }
            // Clearing the used music and refreshing every row switches each row back to showing
            // its select button.
            mUsedMusic = null;
            notifyDataSetChanged();
            if (mMusicCallback != null) {
                mMusicCallback.onUsedMusicRemoved();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.callshowbase_contact_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }


    @Override
    public LocalMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videocreation_media_item, parent, false);
        return new LocalMusicViewHolder(view);
    }

    public void setMusicCallback(LocalMusicCallback musicCallback) {
        this.mMusicCallback = musicCallback;
    }

    /**
     * The casts below require these ids in videocreation_media_item to be a TextView, a
     * SwipeItemLayout and two Buttons.
     */
    public class LocalMusicViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public SwipeItemLayout mRoot;
        public Button mSelect;
        public Button mUnSelect;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.item_music_title);
            mRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            mSelect = (Button) itemView.findViewById(R.id.right_menu_select);
            mUnSelect = (Button) itemView.findViewById(R.id.right_menu_unselect);
        }
    }
}
