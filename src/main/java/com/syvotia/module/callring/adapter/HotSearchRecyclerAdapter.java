/*
 * Shows a ranked list of search titles in a RecyclerView, one row per string. The first three rows
 * get a drawable badge and a rise flag, and later rows show their one-based rank. A click on any
 * row passes its position and its shown title to one optional listener set on the adapter.
 */
package com.syvotia.module.callring.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;

import java.util.List;

public class HotSearchRecyclerAdapter extends RecyclerView.Adapter {
    private final List<String> mTitles;
    /**
     * Index i holds the badge for rank i + 1, and the array length sets how many rows get a badge.
     */
    private static final int[] mRankIcons = {R.drawable.callring_hot_search_rank_1,
            R.drawable.callring_hot_search_rank_2, R.drawable.callring_hot_search_rank_3};

    public HotSearchRecyclerAdapter(List<String> titles) {
        // The list is kept, not copied, so callers must notify the adapter after changing it.
        mTitles = titles;
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.title.setText(mTitles.get(position));
        // The top ranks show an icon badge and the rise flag; the rest show their number.
        if (position < mRankIcons.length) {
            vh.rank.setText("");
            vh.rank.setBackgroundResource(mRankIcons[position]);
            vh.riseFlag.setVisibility(View.VISIBLE);
        } else {
            // Position 4 shows " 5", because ranks are one-based.
            vh.rank.setText(" " + (position + 1));
            // Clearing the background and hiding the flag undo a badge row's state when a recycled
            // holder is reused for a lower rank.
            vh.rank.setBackground(null);
            vh.riseFlag.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.callring_hot_search_recycler_item, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView rank;
        TextView title;
        ImageView riseFlag;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.item_rank);
            title = itemView.findViewById(R.id.item_title);
            riseFlag = itemView.findViewById(R.id.item_rise_flag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The title comes from the view, so it matches what was last bound; the
                        // position can be RecyclerView.NO_POSITION while the row is being removed.
                        mOnItemClickListener.onItemClick(getAdapterPosition(), title.getText().toString());
                    }
                }
            });
        }
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Passing null turns row clicks into no-ops.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String content);
    }
}
