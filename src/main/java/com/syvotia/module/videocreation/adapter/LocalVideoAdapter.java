package com.syvotia.module.videocreation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One block of a vlayout list: itemCount items of one layout, placed by the given LayoutHelper.
 * Callers fill the items by overriding onBindViewHolder.
 */
public class LocalVideoAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {
    private final Context mContext;
    private final LayoutHelper mLayoutHelper;
    private final int mLayoutId;
    private final int mCount;
    private final int mViewType;

    public LocalVideoAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        mContext = context;
        mLayoutHelper = layoutHelper;
        mLayoutId = layoutId;
        mCount = count;
        mViewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }
}
