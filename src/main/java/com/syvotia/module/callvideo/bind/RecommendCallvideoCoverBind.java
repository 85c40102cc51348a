/*
 * Binds a grid cover cell: Glide loads the entry's preview image into single_imageview, and a tap
 * opens TikTokActivity full screen. Glide skips the memory cache but keeps data on disk with
 * DiskCacheStrategy.ALL.
 */
package com.syvotia.module.callvideo.bind;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callvideo.bean.CallVideoBean;
import com.syvotia.module.callvideo.exoplayer.TikTokActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;

/**
 * 简单图片展示的View绑定器
 */

public class RecommendCallvideoCoverBind {

    public static final String TAG = "RecommendWallpaper";
    /**
     * Only the static bindData is meant to be called, so no instances are created.
     */
    private RecommendCallvideoCoverBind() {
    }

    public static void bindData(final Context mContext, final BaseViewHolder baseViewHolder
            , final CallVideoBean.DataBean info, final ArrayList<CallVideoBean.DataBean> mEntryList, final String pId, final int currentRandomPage) {

        ImageView imageView = baseViewHolder.getView(R.id.single_imageview);
        // The listener captures the tapped entry, the whole list, the page id and the random page
        // number, and sends them as Intent extras. TikTokActivity can then work with the same list
        // starting from this entry. The entry and the ArrayList travel through putExtra, so
        // DataBean objects must be serializable or parcelable at runtime.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TikTokActivity.class);
                intent.putExtra("wallpaper_entry", info);
                intent.putExtra("list", mEntryList);
                intent.putExtra("id", info.getId());
                intent.putExtra("pageId", pId);
                intent.putExtra("random_page", currentRandomPage);
                mContext.startActivity(intent);

                Log.e("linp",
                        "pos=" + baseViewHolder.getPosition() +
                                ";new=" + baseViewHolder.getLayoutPosition() +
                                ";ID=" + info.getId() +
                                ";pId" + pId);
            }
        });

        // With the memory cache skipped, each rebind decodes again from the disk cache, which ALL
        // fills with both source and transformed data.
        Glide.with(mContext).load(info.getPvurl())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
