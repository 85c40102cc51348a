/*
 * RecyclerView adapter for call-show items, each shown with a thumbnail, a contact name and a
 * selection marker. The data list is replaced wholesale by updateDataList. Selection lives on each
 * CallshowBean, and whether anything is selected is reported through
 * CalluserFragmentCallback.onCancelBtnStateChanged. Tapping a thumbnail opens DetailActivity with
 * the item's preview and play URLs and the type "current_use". setEditState only sets a flag, so
 * markers appear or hide at the next bind.
 */
package com.syvotia.module.calluser.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.calluser.bean.CallshowBean;
import com.syvotia.module.calluser.callback.CalluserFragmentCallback;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.DetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class CalluserCallshowAdapter extends RecyclerView.Adapter {
    private static final String TAG = "CalluserCallshowAdapter";

    /**
     * Holds the very list passed to updateDataList, so selection flags set here are visible to
     * whoever owns that list.
     */
    private List<CallshowBean> mData = new ArrayList<>();
    private boolean mEditState = false;
    private Context mContext;
    private CalluserFragmentCallback mCallback;

    public CalluserCallshowAdapter(Context context, CalluserFragmentCallback callback) {
        mContext =context;
        mCallback = callback;
    }

    /**
     * Only the preview and play URLs are copied into the DataBean; its other fields keep their
     * defaults.
     */
    private void handleCallshowClick(int position) {
        CallshowBean item = mData.get(position);

        SLog.d(TAG, "handleCallshowClick.");

        CallVideoBean.DataBean dataBean=new CallVideoBean.DataBean();
        dataBean.setPvurl(item.getPreviewUrl());
        dataBean.setUrl(item.getPlayUrl());

        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("wallpaper_entry", dataBean);
        intent.putExtra("type", "current_use");
        mContext.startActivity(intent);
    }

    /**
     * Flips one item, rebinds just that row and reports whether any item is still selected. For
     * example, selecting one of three unselected items sends true, and deselecting the last
     * selected one sends false.
     */
    private void handleSelectBtnClick(int position) {
        CallshowBean item = mData.get(position);
        item.setSelected(!item.isSelected());
        notifyItemChanged(position);
        mCallback.onCancelBtnStateChanged(getSelectedItems().size() > 0);
    }

    private void initItemView(ItemViewHolder holder, int position) {
        CallshowBean data = mData.get(position);

        RequestManager requestManager;
        String url;
        // The play URL is loaded when the preview URL is empty. Both branches use the same Glide
        // request manager.
        if (TextUtils.isEmpty(data.getPreviewUrl())) {
            requestManager = Glide.with(mContext);
            url = data.getPlayUrl();
        } else {
            requestManager = Glide.with(mContext);
            url = data.getPreviewUrl();
        }
        requestManager.load(url).into(holder.mItemImage);

        holder.mSelectImage.setVisibility(mEditState ? View.VISIBLE : View.GONE);
        holder.mSelectImage.setImageResource(data.isSelected() ? R.drawable.calluser_selected : R.drawable.calluser_unselected);
        // Both listeners capture the position at bind time.
        holder.mSelectImage.setOnClickListener(view -> handleSelectBtnClick(position));
        holder.mItemImage.setOnClickListener(v -> handleCallshowClick(position));

        holder.mTextView.setText(mData.get(position).getContactPersion());
    }

    @Override
    public int getItemCount() {
        // Returns 0 when mData is null.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Builds a new list on each call, in mData order, by scanning every item.
     */
    public List<CallshowBean> getSelectedItems() {
        List<CallshowBean> selectedList = new ArrayList<>();
        for (CallshowBean item : mData) {
            if (item.isSelected()) {
                selectedList.add(item);
            }
        }
        return selectedList;
    }

    public boolean isEditState() {
        return mEditState;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        initItemView((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calluser_current_use_callshow_item, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * On an empty list this does nothing, and the callback is not invoked. Otherwise it clears
     * every flag, reports that nothing is selected and redraws all rows.
     */
    public void resetSelectedState() {
        if (mData.size() > 0) {
            for (CallshowBean item : mData) {
                item.setSelected(false);
            }

            mCallback.onCancelBtnStateChanged(false);
            notifyDataSetChanged();
        }
    }

    /**
     * No notify happens here, so the caller must refresh rows for the markers to change.
     */
    public void setEditState(boolean editState) {
        mEditState = editState;
    }

    /**
     * The list is replaced and every row redrawn.
     */
    public void updateDataList(List<CallshowBean> dataList) {
        mData = dataList;
        notifyDataSetChanged();
    }

    /**
     * Caches the thumbnail, the selection marker and the contact name views found in the item
     * layout.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mItemImage;
        ImageView mSelectImage;
        TextView mTextView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemImage = itemView.findViewById(R.id.item_img);
            mSelectImage = itemView.findViewById(R.id.iv_selected_or_unselected);
            mTextView = itemView.findViewById(R.id.tv_contact_person);
        }
    }

}
