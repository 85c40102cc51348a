package com.syvotia.module.callshowbase.specialContactsList.decorator;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows are grouped under headers (e.g. by initial letter) that
 * StickyRecyclerHeadersDecoration draws.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /** Rows with the same id share one header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
