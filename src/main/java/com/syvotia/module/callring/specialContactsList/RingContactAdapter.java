/*
 * Adapter for the contact picker. It shows each ShareContactsBean with name, phone and a select
 * button, under sticky headers grouped by the first character of its initial. Selections go into
 * the public mHashMap keyed "phone_name", the format setContactRing later splits at the first '_'.
 * Every click also passes the map to setConfirmButton. The list given to the constructor is handed
 * to addAll and is also read directly by getItem, getIndexSN and the section lookup.
 */
package com.syvotia.module.callring.specialContactsList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.specialContactsList.ContactAdapter;
import com.syvotia.module.callshowbase.specialContactsList.Indexable;
import com.syvotia.module.callshowbase.specialContactsList.ShareContactsBean;
import com.syvotia.module.callshowbase.specialContactsList.decorator.SwipeItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc Ring ContactsAdapter
 */

public class RingContactAdapter extends ContactAdapter {
    private final Context mContext;
    private List<ShareContactsBean> mList;
    /**
     * Swipe rows that closeOpenedSwipeItemLayoutWithAnim closes and then forgets.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

    public RingContactAdapter(final Context context, List<ShareContactsBean> list, View view) {
        // The superclass gets a null list; items arrive through addAll after initConfirm has bound
        // the confirm view.
        super(context, null);
        mContext = context;
        mList = list;
        initConfirm(view);
        addAll(mList);
    }

    /**
     * An unchecked entry keeps its key with value false rather than being removed; setContactRing
     * skips false entries.
     */
    public HashMap<String, Boolean> mHashMap = new HashMap<>();

    @Override
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    @Override
    public int getPositionForSection(char section) {
        // Returns the first position whose initial starts with section, or -1 when none does; the
        // caller then does not scroll.
        for (int i = 0; i < getItemCount(); i++) {
            if (mList.get(i).getInitial().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the character code, so items whose initials start with the same character
        // share one header.
        return getItem(position).getInitial().charAt(0);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(getItem(position).getInitial().charAt(0)));
    }

    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ContactAdapter.ContactViewHolder holder, int position) {
        final String name = getItem(position).getName();
        final String phone = getItem(position).getPhone();
        holder.mName.setText(name);
        holder.mPhoneNumber.setText(phone);
        // Rebinding restores the state from the map because views are recycled, and a missing key
        // counts as unchecked.
        final boolean checked = Boolean.TRUE.equals(mHashMap.get(phone + "_" + name));
        holder.mSelect.setChecked(checked);
        holder.mSelect.setBackground(mContext.getDrawable(checked ? R.drawable.callvideo_ic_check_close : R.drawable.callvideo_ic_check_open));
        holder.mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = holder.mSelect.isChecked();
                String hashMapKey = phone + "_" + name;
                // Records whatever state the button reports at click time and swaps the drawable
                // to match.
                mHashMap.put(hashMapKey, isChecked);
                holder.mSelect.setBackground(mContext.getDrawable(isChecked ? R.drawable.callvideo_ic_check_close : R.drawable.callvideo_ic_check_open));
                setConfirmButton(isChecked, mHashMap);
            }

        });
    }

    @Override
    public Indexable getIndexSN(int position) {
        return mList.get(position);
    }

    @Override
    public ShareContactsBean getItem(int position) {
        return mList.get(position);
    }


}
