/*
 * Shows settings rows in a RecyclerView and opens the activity named by a row when that row is
 * tapped. setDatas swaps in the backing list, and onCreateViewHolder inflates the row layout. Each
 * ViewHolder copies its SettingBean's label and icon into its views and keeps the bean for the
 * click handler. The divider under a row is hidden only for the last row.
 */
package com.syvotia.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.main.R;
import com.syvotia.main.bean.SettingBean;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    private List<SettingBean> mDatas = new ArrayList<>();
    private Context mContext;

    public SettingAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mDatas.get(position), position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_setting_item, parent,false);
        return new ViewHolder(itemView);
    }

    /**
     * Only replaces the list reference and sends no change notification, so rows already on screen
     * keep their old content until the adapter is refreshed.
     */
    public void setDatas(List<SettingBean> datas) {
        mDatas = datas;
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemTitle;
        TextView itemSubtitle;
        ImageView itemBtn;
        ImageView itemIcon;
        View itemLine;
        View parentItemView;
        SettingBean mItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            parentItemView = itemView;
            itemTitle = itemView.findViewById(R.id.setting_item_title);
            itemSubtitle = itemView.findViewById(R.id.setting_item_subtitle);
            itemBtn = itemView.findViewById(R.id.setting_item_btn);
            itemIcon = itemView.findViewById(R.id.setting_item_icon);
            itemLine = itemView.findViewById(R.id.setting_item_title_line);
            itemView.setOnClickListener(this);
        }

        /**
         * Builds an explicit ACTION_VIEW intent for className inside this app's own package and
         * starts it from the given context.
         */
        private void startActivity(Context context, String action, String className) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(mContext.getPackageName(), className);
            context.startActivity(intent);
        }

        void bind(SettingBean bean, int position) {
            mItem = bean;
            itemTitle.setText(bean.getLabelName());
            itemSubtitle.setText(bean.getLabelName());
            itemIcon.setImageDrawable(bean.getIcon());
            // Hides the divider on the last row: with three items, position 2 gives 3 == 2 + 1, so
            // the line is GONE, while positions 0 and 1 show it.
            if (mDatas != null) {
                itemLine.setVisibility(mDatas.size() == (position + 1) ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            String action = mItem.getAction();
            String className = mItem.getClassName();
            startActivity(mContext, action, className);
        }
    }
}
