/*
 * Gives every RecyclerView item the same spacing, in pixels, on all four sides.
 */
package com.syvotia.module.calluser.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CalluserSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public CalluserSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each neighbour adds its own margin, so with space 8 two adjacent items sit 16 px apart
        // while the outer edges get 8 px.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
