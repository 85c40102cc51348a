package com.syvotia.runtime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.base.R;

import java.util.ArrayList;

/**
 * Rows of permission groups: icon, title and why the app asks.
 */
public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    private final ArrayList<PermissionItem> items = new ArrayList<>();

    public void setData(ArrayList<PermissionItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_runtime_permission_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PermissionItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView desc;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.base_permission_item_icon);
            title = itemView.findViewById(R.id.base_permission_item_title);
            desc = itemView.findViewById(R.id.base_permission_item_desc);
        }
    }
}
