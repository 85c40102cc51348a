/*
 * Shows a mixed RecyclerView list of call-video covers, video players and native ads through
 * BaseMultiItemQuickAdapter, picking layout and binder by view type 1, 2 or 3. Callers first set
 * the page id, random page, clicked info id and video list, and convert hands these values to the
 * static bind helpers. Ads are spliced in at a slot computed from request page and item index and
 * capped at the data size. hasAdItemAt checks that same slot. setCurrentInfoId also re-arms a
 * one-shot click report that the next matching type 2 bind sends.
 */
package com.syvotia.module.callvideo.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.report.ReportEvent;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.callvideo.CallVideoPageBean;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.bind.RecommendCallvideoCoverAdBind;
import com.syvotia.module.callvideo.bind.RecommendCallvideoCoverBind;
import com.syvotia.module.callvideo.bind.RecycleVideoBind;
import com.syvotia.module.callvideo.entity.CallvideoCoverItem;
import com.syvotia.module.callvideo.entity.MultipleItem;
import com.syvotia.module.callvideo.entity.RecommendCallvideoCoverAdItem;
import com.syvotia.module.callvideo.entity.RecycleVideoItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.norrinix.loader.listener.NativeAdCallBack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CallVideoMultipleItemAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    private static final String TAG = "CallVideoMultipleItemAdapter";
    private String mCurrentInfoId; // 当前点击视频infoid
    private boolean mClickReported;
    private Context mContext;

    private String mPageId;

    private int mCurrentRadomPage;

    /**
     * Grows through setVideoList, and the whole list is passed to every cover binding, not just
     * the item's own bean.
     */
    private ArrayList<CallVideoBean.DataBean> mVideoList = new ArrayList<>();

    public CallVideoMultipleItemAdapter(Context context) {
        super();
        this.mContext = context;
        initItemType();
    }

    private void initItemType() {
        // The numbers must match the cases in convert: 1 is a cover, 2 is a video player and 3 is
        // a native ad.
        addItemType(1, R.layout.callvideo_recyclerview_item_cover);
        addItemType(2, R.layout.callvideo_recycle_video_adapter_item);
        addItemType(3, R.layout.callvideo_home_page_ad_native);
    }

    /**
     * Recomputes the slot that convertMultiple would use for this page and index, and reports
     * whether an ad item already sits there. Any exception from the lookup is logged and yields
     * false.
     */
    public boolean hasAdItemAt(final int reqPage, final int itemPos){
        boolean insertAdTag = false;
        try {
            int pos = getADPos(reqPage, itemPos);
            MultipleItem mItem = getItem(pos);
            insertAdTag = (mItem instanceof RecommendCallvideoCoverAdItem);
        } catch (Exception e){
            SLog.d(TAG,"hasAdItemAt catch exception:" + e);
        }
        return insertAdTag;
    }

    @Override
    public void addData(@NonNull Collection<? extends MultipleItem> newData) {
        super.addData(newData);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                RecommendCallvideoCoverBind.bindData(mContext, helper, (CallVideoBean.DataBean) item.getData(),mVideoList,getPageId(),mCurrentRadomPage);
                break;
            case 2:
                // Only the item whose id matches the clicked id gets full binding (with -1). Every
                // other video item gets only setupVideo.
                if (mCurrentInfoId.equals(((CallVideoBean.DataBean) item.getData()).getId())) {
                    SLog.i(TAG,"convert id : "+((CallVideoBean.DataBean) item.getData()).getId());
                    RecycleVideoBind.bind(mContext, helper, (CallVideoBean.DataBean) item.getData(), -1);
                    // Reported once per clicked id set via setCurrentInfoId, not on rebinds.
                    if (!mClickReported) {
                        mClickReported = true;
                        doReportEventDynFromDetailClick();
                    }
                } else {
                    RecycleVideoBind.setupVideo(helper, (CallVideoBean.DataBean) item.getData());
                }
                break;
            case 3:
                RecommendCallvideoCoverAdBind.bindData(mContext, helper, (NativeAdCallBack) item.getData());
                break;
        }
    }

    /**
     * For example, page 1 and item 4 give 1*15+4+2 = 21. With only 18 items loaded the slot is
     * capped to 18, which appends the ad at the end.
     */
    private int getADPos(final int reqPage, final int itemPos){
            // 每页15项，广告位置不超过当前数据总数
            int pos = (reqPage*15 + itemPos) + 2;
            int maxSize = getData().size();

            pos = pos > maxSize ? maxSize : pos;

            return pos;
    }

    /**
     * Wraps the ad in a RecommendCallvideoCoverAdItem and inserts it at the computed slot, which
     * shifts later items down by one.
     */
    public void convertMultiple(NativeAdCallBack adData, final int reqPage, final int itemPos) {
        int pos = getADPos(reqPage, itemPos);
        SLog.d(TAG,"convertMultiple getData().size="+getData().size()+";pos ="+pos + ";reqPage="+reqPage+";total="+itemPos);
        MultipleItem mCallvideoItem = new RecommendCallvideoCoverAdItem();
        mCallvideoItem.setData(adData);
        addData(pos, mCallvideoItem);
        notifyItemChanged(pos);
    }

    /**
     * 填充数据为老版本兼容
     */
    public List<MultipleItem> convertMultipleEntityForLegacy(ArrayList<CallVideoBean.DataBean> mCallVideoEntityList, boolean useRecycle) {
        // Builds one item per bean: a RecycleVideoItem when useRecycle is set, otherwise a plain
        // cover item. Each item also gets the whole source list. An empty input yields an empty
        // result.
        List<MultipleItem> newCallVideoEntityList = new ArrayList<MultipleItem>();
        int callVideoListSize = mCallVideoEntityList.size();
        for (int i = 0; i < callVideoListSize; i++) {
            CallvideoCoverItem callvideoItem;
            if (useRecycle) {
                callvideoItem = new RecycleVideoItem();
            } else {
                callvideoItem = new CallvideoCoverItem();
            }
            callvideoItem.setData(mCallVideoEntityList.get(i));
            callvideoItem.setWallpaperEntryList(mCallVideoEntityList);
            newCallVideoEntityList.add(callvideoItem);
        }

        return newCallVideoEntityList;
    }

    public void doReportEventDynFromDetailClick() {
        // Sends dyn_click with the current column id as the position value, or "0" when no column
        // bean is set.
        ReportUtil.getInstance().onEvent(mContext, "dyn_click", "position", ReportEvent.getValueCallVideoShowPage(CallVideoPageBean.getInstance().mColumnBean != null ? CallVideoPageBean.getInstance().mColumnBean.getId() : "0"));
    }

    @Override
    public int getItemPosition(@Nullable MultipleItem item) {
        return super.getItemPosition(item);
    }

    public String getPageId() {
        return mPageId;
    }

    // 设置当前点击的视频infoid
    public void setCurrentInfoId(String infoId) {
        mCurrentInfoId = infoId;
        mClickReported = false;
    }

    public void setCurrentRandomPage(int currentRadomPage) {
        mCurrentRadomPage = currentRadomPage;
    }

    public void setPageId(String id) {
        mPageId = id;
    }

    public void setVideoList(ArrayList<CallVideoBean.DataBean> videoList) {
        // Non-empty input is appended to what is already held, so repeated calls accumulate. Null
        // or empty input clears the list.
        if (videoList != null && !videoList.isEmpty()) {
            mVideoList.addAll(videoList);
        } else {
            mVideoList.clear();
        }
    }
}
