/*
 * Pads grid items by view type: dp sizes are converted to pixels once in the constructor, and
 * getItemOffsets gives items of type COVER 6 dp on every side. RecyclerView resets the rectangle
 * before each decoration, so all other types get no offset from here. getItemOffsets calls
 * getSpanCount for every item, so any layout manager other than GridLayoutManager or
 * StaggeredGridLayoutManager throws UnsupportedOperationException.
 */
package com.syvotia.module.callvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridOffsetsItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "GridOffsetsItemDecoration";
    /**
     * Pixel sizes for the named dp values, fixed at the display density of the context given to
     * the constructor.
     */
    private final int PX_DP_1;
    private final int PX_DP_2;
    private final int PX_DP_3;
    private final int PX_DP_4POINT5;
    private final int PX_DP_5POINT5;
    private final int PX_DP_6;
    private final int PX_DP_9;
    private final int PX_DP_6_POINT_5;
    private final int PX_DP_12;
    private final int PX_DP_15;
    private final int PX_DP_18;


    public GridOffsetsItemDecoration(Context context) {
        PX_DP_1 = dip2px(context, 1);
        PX_DP_2 = dip2px(context, 2);
        PX_DP_3 = dip2px(context, 3);
        PX_DP_4POINT5 = dip2px(context, 4.5f);
        PX_DP_5POINT5 = dip2px(context, 5.5f);
        PX_DP_6 = dip2px(context, 6);
        PX_DP_6_POINT_5 = dip2px(context, 6.5f);
        PX_DP_9 = dip2px(context, 9);
        PX_DP_12 = dip2px(context, 12);
        PX_DP_15 = dip2px(context, 15);
        PX_DP_18 = dip2px(context, 18);
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 4.5 dp gives
     * 12.375 + 0.5 = 12.875, which becomes 12 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Throws for any other layout manager instead of returning -1.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a " + "GridLayoutManager or StaggeredGridLayoutManager");
        }
        return spanCount;
    }

    /**
     * For a GridLayoutManager, this asks the span lookup which column pos lands in. With 2 spans
     * and every item of size 1, position 5 is in span 1.
     */
    private int getSpanIndex(RecyclerView parent, int pos, int spanCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanIndex = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanIndex = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(pos, spanCount);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanIndex = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a " + "GridLayoutManager or StaggeredGridLayoutManager");
        }
        return spanIndex;
    }

    /**
     * For a GridLayoutManager, this is the number of spans the item at pos covers.
     */
    private int getSpanSize(RecyclerView parent, int pos) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanSize = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanSize = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(pos);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanSize = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a " + "GridLayoutManager or StaggeredGridLayoutManager");
        }
        return spanSize;
    }


    /**
     * True when every item before pos has the same view type as pos. Position 0 is always true
     * because the loop is empty, and the cost is pos adapter calls.
     */
    private boolean isSameViewTypeFromScratch(RecyclerView.Adapter adapter, int pos) {
        int viewType = adapter.getItemViewType(pos);
        for (int i = 0; i < pos; i++) {
            if (viewType != adapter.getItemViewType(i)) {
                return false;
            }
        }
        return true;
    }

    private static final boolean DEBUG = false;
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter the rectangle is left untouched, which gives zero offsets.
        if (adapter == null) {
            return;
        }

        int spanCount = getSpanCount(parent);
        int childCount = adapter.getItemCount();


        int pos = parent.getChildAdapterPosition(view);
        int spanSize = getSpanSize(parent, pos);
        int spanIndex = getSpanIndex(parent, pos, spanCount);

        int viewType = adapter.getItemViewType(pos);
        // Two neighbouring covers sit 12 dp apart. At density 3, each side gets 18 px, so
        // neighbours are 36 px apart.
        if(viewType == CommonData.CALLVIDEO_ITEM_TYPE_COVER) {
            outRect.left = PX_DP_6;
            outRect.right = PX_DP_6;
            outRect.bottom = PX_DP_6;
            outRect.top = PX_DP_6;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }
}
