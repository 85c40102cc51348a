/*
 * Binds sorted contact beans into a RecyclerView list with sticky headers, one header per first
 * character of each contact's initial. mLists is the single source for items, headers, index
 * entries and section lookup. It must stay sorted so that equal initials sit together and
 * getPositionForSection finds a section's start. A separate confirm view, attached through
 * initConfirm, is enabled or disabled by setConfirmButton from the current selection map. Swipe
 * layouts held in mOpenedSil can be closed together.
 */
package com.syvotia.module.callshowbase.specialContactsList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.specialContactsList.decorator.BaseAdapter;
import com.syvotia.module.callshowbase.specialContactsList.decorator.StickyRecyclerHeadersAdapter;
import com.syvotia.module.callshowbase.specialContactsList.decorator.SwipeItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends BaseAdapter<ShareContactsBean, ContactAdapter.ContactViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {
    private List<ShareContactsBean> mLists;
    private Context mContext;
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    private static final String TAG = "ContactAdapter";
    public View mConfirm;
    public View mTextView;


    /**
     * Keeps the caller's list by reference, so later changes such as addRest also alter the
     * caller's list.
     */
    public ContactAdapter(Context context, List<ShareContactsBean> lists) {
        mLists = lists;
        mContext = context;
        addAll(mLists);
    }

    /**
     * Appends the batch, re-sorts the whole list with ShareContactsBean.compareTo, then passes the
     * full list to addAll again, so later-loaded contacts are merged into order instead of being
     * added at the end.
     */
    public void addRest(List<ShareContactsBean> lists) {
        mLists.addAll(lists);
        Collections.sort(mLists, new Comparator<ShareContactsBean>() {
            @Override
            public int compare(ShareContactsBean lhs, ShareContactsBean rhs) {
                return lhs.compareTo(rhs);
            }
        });
        addAll(mLists);
    }

    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    @Override
    public long getHeaderId(int position) {
        return getItem(position).getInitial().charAt(0);
    }

    @Override
    public Indexable getIndexSN(int position) {
        // Returns the bean itself, which serves as the Indexable entry for this position.
        return mLists.get(position);
    }

    @Override
    public ShareContactsBean getItem(int position) {
        return mLists.get(position);
    }

    /**
     * A linear scan that returns the first position whose initial starts with section, or -1 when
     * no contact does; that position is the section start only while the list is sorted.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mLists.get(i).getInitial().charAt(0) == (section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts the confirm control disabled and unselected until setConfirmButton sees a selection;
     * a null view makes setConfirmButton do nothing.
     */
    public void initConfirm(View confirm) {
        mConfirm = confirm;
        if (mConfirm != null) {
            mTextView = mConfirm.findViewById(R.id.callshowbase_contact_textView);
            mTextView.setSelected(false);
            mConfirm.setEnabled(false);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(String.valueOf(getItem(position).getInitial().charAt(0)));
    }

    /**
     * 根据传过来的boolean值与map中的value做判断，以下二种情况
     * 1. 当booleanValue为true时，启用按钮
     * 2. 当booleanValue为false时，只有map中所有的value为false，才禁用按钮
     *
     * @param booleanValue 为true时直接启用按钮
     */
    public void setConfirmButton(boolean booleanValue, HashMap<String, Boolean> mapData) {
        if (mConfirm == null || mTextView == null) {
            return;
        }
        // For example, false with map {a=false, b=true} keeps the button enabled, while false with
        // {a=false} disables it. The isSelected and isEnabled checks skip state changes that are
        // already in effect.
        if (booleanValue) {
            if (!mTextView.isSelected()) {
                mTextView.setSelected(true);
            }
            if (!mConfirm.isEnabled()) {
                mConfirm.setEnabled(true);
            }
        } else {
            if (null == mapData) {
                return;
            }
            boolean selected = false;
            for (Map.Entry<String, Boolean> value : mapData.entrySet()) {
                if (value.getValue()) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                if (mTextView.isSelected()) {
                    mTextView.setSelected(false);
                }
                if (mConfirm.isEnabled()) {
                    mConfirm.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {

        final SwipeItemLayout mRoot = holder.mRoot;
        holder.mName.setText(getItem(position).getName());
        holder.mPhoneNumber.setText(getItem(position).getPhone());
        holder.mSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        // onBindHeaderViewHolder casts this layout's root straight to a TextView, so the header
        // layout's root must be a TextView.
        View type = LayoutInflater.from(parent.getContext()).inflate(R.layout.callshowbase_contact_header, parent, false);
        return new RecyclerView.ViewHolder(type) {
        };
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View type = LayoutInflater.from(parent.getContext()).inflate(R.layout.callshowbase_item_contact, parent, false);
        return new ContactViewHolder(type);
    }

    /**
     * Looks up the row's child views once at creation, so binding does not repeat findViewById.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;
        public TextView mPhoneNumber;
        public SwipeItemLayout mRoot;
        public CheckBox mSelect;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.item_callshowbase_contact_title);
            mPhoneNumber = (TextView) itemView.findViewById(R.id.item_contact_phoneNumber);
            mRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            mSelect = (CheckBox) itemView.findViewById(R.id.item_contact_select);
        }
    }
}
