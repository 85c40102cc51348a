/*
 * Hands a full-screen video cell's data to the CallVideoDetailControlLayout with id main_content
 * in two separate calls. bind gives it the context, holder, entry and adapter position. setupVideo
 * later gives it only the entry's video URL together with the holder.
 */
package com.syvotia.module.callvideo.bind;

import android.content.Context;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.videoFullSlideShow.CallVideoDetailControlLayout;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RecycleVideoBind {

    public static final String TAG = "RecycleVideoBind";

    public static void bind(Context context, BaseViewHolder baseViewHolder


            , CallVideoBean.DataBean info, int position) {

        CallVideoDetailControlLayout videoLayout = baseViewHolder.getView(R.id.main_content);
        videoLayout.setDataBean(context, baseViewHolder,info, position);

        SLog.i(TAG, "RecycleVideoBind bind : info.getUrl()=" + info.getUrl() +
                ";info.getPvurl()=" + info.getPvurl() +
                ";position=" + baseViewHolder.getPosition());
    }

    public static void setupVideo(final BaseViewHolder baseViewHolder, CallVideoBean.DataBean info) {
        CallVideoDetailControlLayout videoLayout = baseViewHolder.getView(R.id.main_content);
        // Unlike bind, this passes getUrl() rather than the preview pvurl, and no position.
        videoLayout.setupVideo(info.getUrl(), baseViewHolder);
    }
}
