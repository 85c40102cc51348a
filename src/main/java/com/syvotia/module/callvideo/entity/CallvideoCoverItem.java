/*
 * Grid item for a call video cover. It reports item type 1, which sets covers apart from videos
 * (2) and ads (3), and spans two of the six grid columns, so three covers fit per row. It also
 * carries an entry list.
 */
package com.syvotia.module.callvideo.entity;

import com.syvotia.module.callvideo.bean.CallVideoBean;

import java.util.ArrayList;

public class CallvideoCoverItem extends MultipleItem {

    private ArrayList<CallVideoBean.DataBean> mEntryList;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    public ArrayList<CallVideoBean.DataBean> getEntryList() {
        return mEntryList;
    }

    public void setWallpaperEntryList(ArrayList<CallVideoBean.DataBean> mEntryList) {
        this.mEntryList = mEntryList;
    }
}
