/*
 * Shows a list of PermissionBean entries in a RecyclerView, one row per bean with an icon, a title
 * and a detail text. onCreateViewHolder inflates each row, and ViewHolder looks up its three views
 * once. onBindViewHolder then copies the bean at the row position into those views. The list given
 * to the constructor is kept by reference, not copied.
 */
package com.syvotia.module.callshowbase.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.bean.PermissionBean;

import java.util.List;

public class PermissionDetailAdapter extends RecyclerView.Adapter<PermissionDetailAdapter.ViewHolder> {
    private List<PermissionBean> mItemList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mTile;
        TextView mDetail;

        ViewHolder(@NonNull View view) {
            super(view);
            // A failure in any lookup is printed and swallowed, so the fields not yet assigned
            // stay null.
            try {
                mIcon = view.findViewById(R.id.permission_icon);
                mTile = view.findViewById(R.id.permission_title);
                mDetail = view.findViewById(R.id.permission_detail);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public PermissionDetailAdapter(List<PermissionBean> itemList) {
        mItemList = itemList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // A null list, an empty list or a position past the end leaves the row as it was instead
        // of throwing.
        if (mItemList == null || mItemList.size() == 0 || i >= mItemList.size()) {
            return;
        }
        viewHolder.mIcon.setImageResource(mItemList.get(i).getIconResourceId());
        viewHolder.mTile.setText(mItemList.get(i).getTitle());
        viewHolder.mDetail.setText(mItemList.get(i).getDetail());

    }

    @NonNull
    @Override
    public PermissionDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.callshowbase_permission_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }
}
