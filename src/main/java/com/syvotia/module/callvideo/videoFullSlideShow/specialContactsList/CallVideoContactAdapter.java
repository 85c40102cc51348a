/*
 * Shows a sorted contact list in a RecyclerView, with sticky letter headers and a check box on
 * each row, and records which phone numbers the user ticked. The adapter keeps a reference to the
 * list passed to the constructor, and addRest grows that list. Header ids, section lookup and
 * binding all index that one list. Each check-box click stores phone-to-state in mHashMap and
 * phone-to-name in mHashName, which are public so the hosting screen can copy them out.
 */
package com.syvotia.module.callvideo.videoFullSlideShow.specialContactsList;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.module.callshowbase.specialContactsList.ContactAdapter;
import com.syvotia.module.callshowbase.specialContactsList.Indexable;
import com.syvotia.module.callshowbase.specialContactsList.ShareContactsBean;
import com.syvotia.module.callshowbase.specialContactsList.decorator.SwipeItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CallVideoContactAdapter extends ContactAdapter {
    private static final String TAG = "ContactAdapter";
    /**
     * This is the caller's own list object, not a copy, so addRest also grows the caller's list.
     */
    private List<ShareContactsBean> mLists;
    private Context mContext;
    public View mConfirm;
    public View mTextView;
    //记录所有打开的item以便于做处理
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    /**
     * Keyed by phone number. Unticking a contact stores false rather than removing the entry.
     */
    public HashMap<String,Boolean> mHashMap = new HashMap<>();
    public HashMap<String,String> mHashName = new HashMap<>();
    public CallVideoContactAdapter(Context context, List<ShareContactsBean> lists,View textView) {
        super(context, null);
        mLists = lists;
        mContext =context;
        initConfirm(textView);
        addAll(lists);
        mHashMap.clear();
    }

    /**
     * 添加所有数据
     */
    @Override
    public void addRest(List<ShareContactsBean> snList) {
        // New contacts are appended with no duplicate check, so a number loaded twice appears
        // twice after sorting.
        mLists.addAll(snList);
        //排序
        Collections.sort(mLists, new Comparator<ShareContactsBean>() {
            @Override
            public int compare(ShareContactsBean sn, ShareContactsBean newVal) {
                return sn.compareTo(newVal);
            }
        });
        // The whole merged list, not just snList, goes back to the base adapter.
        addAll(mLists);
    }

    @Override
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout layout : mOpenedSil) {
            layout.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the character code of the first initial, so every contact starting with 'A' gets id
        // 65 and shares one sticky header. An empty initial would throw here.
        return getItem(position).getInitial().charAt(0);
    }

    @Override
    public Indexable getIndexSN(int position) {
        return mLists.get(position);
    }

    @Override
    public ShareContactsBean getItem(int pos) {
        return mLists.get(pos);
    }

    @Override
    public int getPositionForSection(char sectionIndex) {
        // A linear scan returns the first row whose initial matches, which is the top of that
        // section in a sorted list. It returns -1 when no contact has the letter.
        for (int i = 0; i < getItemCount(); i++) {
            if (mLists.get(i).getInitial().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(getItem(position).getInitial().charAt(0)));
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, final int position) {
        SwipeItemLayout mRoot = holder.mRoot;
        holder.mName.setText(getItem(position).getName());
        holder.mPhoneNumber.setText(getItem(position).getPhone());
        boolean selected = false;
        // With no entry, get returns null and unboxing it throws NullPointerException. That is
        // swallowed, so the box shows unchecked.
        try{
            selected = mHashMap.get(getItem(position).getPhone());
        }
        catch (Exception e){

        }
        holder.mSelect.setSelected(selected);
        holder.mSelect.setChecked(selected);
        holder.mSelect.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. The box has already toggled, so
                // isChecked gives the new state.
                boolean selected_state = holder.mSelect.isChecked();
                String key = getItem(position).getPhone();
                String name = getItem(position).getName();
                Log.d(TAG,"key="+ key + "_" +name + " selected_state=" + selected_state);
                mHashMap.put(key,selected_state);
                mHashName.put(key,name);
                setConfirmButton(selected_state,mHashMap);
            }
        });
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }
}
