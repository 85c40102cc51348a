package com.syvotia.module.callshowbase.specialContactsList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Index bar that lists only the initials present in a RecyclerView (whose adapter is an
 * IndexAdapter) and scrolls the list to the first row of the touched one.
 */
public class ZSideBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mSections = new ArrayList<>();
    private final List<Integer> mSectionPositions = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mObservedAdapter;
    private int mChoose = -1;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSections();
        }
    };

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setupWithRecycler(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            }
            mObservedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mObserver);
            }
        }
        updateSections();
    }

    private void updateSections() {
        mSections.clear();
        mSectionPositions.clear();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof IndexAdapter) {
            IndexAdapter indexAdapter = (IndexAdapter) adapter;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                String initial = ContactsUtils.getAbbreviation(indexAdapter.getIndexSN(i).getIndexSN()).substring(0, 1);
                if (mSections.isEmpty() || !mSections.get(mSections.size() - 1).equals(initial)) {
                    mSections.add(initial);
                    mSectionPositions.add(i);
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSections.isEmpty()) {
            return;
        }
        float sectionHeight = (float) getHeight() / mSections.size();
        for (int i = 0; i < mSections.size(); i++) {
            mPaint.setColor(i == mChoose ? Color.rgb(0x33, 0x99, 0xFF) : Color.GRAY);
            canvas.drawText(mSections.get(i), getWidth() / 2f, sectionHeight * i + sectionHeight * 0.75f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSections.isEmpty()) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * mSections.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
        } else if (index != mChoose && index >= 0 && index < mSections.size()) {
            mChoose = index;
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mSectionPositions.get(index), 0);
            } else if (layoutManager != null) {
                layoutManager.scrollToPosition(mSectionPositions.get(index));
            }
        }
        invalidate();
        return true;
    }
}
