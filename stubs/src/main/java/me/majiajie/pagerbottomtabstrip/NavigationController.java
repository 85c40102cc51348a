// Stand-in for PagerBottomTabStrip (me.majiajie:pager-bottom-tab-strip, fork used by the app): the
// controller returned by PageNavigationView.custom().build(). The fork tells listeners whether a
// selection came from a tap (setSelect's second argument is that flag), and lets the app give the
// bar a background colour per selected tab.
package me.majiajie.pagerbottomtabstrip;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public class NavigationController {

    private final PageNavigationView mView;
    private final List<BaseTabItem> mItems;
    private final List<OnTabItemSelectedListener> mListeners = new ArrayList<>();
    private final SparseIntArray mBackgrounds = new SparseIntArray();
    private int mSelected = -1;

    NavigationController(PageNavigationView view, List<BaseTabItem> items) {
        mView = view;
        mItems = new ArrayList<>(items);
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            mItems.get(i).setOnClickListener(v -> setSelect(index, true));
        }
        // The first tab starts selected, without telling any listener.
        if (!mItems.isEmpty()) {
            mSelected = 0;
            mItems.get(0).setChecked(true);
        }
    }

    /**
     * Selects a tab and tells the listeners: onSelected for a new tab, onRepeat for the current one.
     *
     * @param fromClick passed on to the listeners as the selection's origin
     */
    public void setSelect(int index, boolean fromClick) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        if (index == mSelected) {
            for (OnTabItemSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onRepeat(index);
            }
            return;
        }
        int old = mSelected;
        if (old >= 0) {
            mItems.get(old).setChecked(false);
        }
        mItems.get(index).setChecked(true);
        mSelected = index;
        applyBackground();
        for (OnTabItemSelectedListener listener : new ArrayList<>(mListeners)) {
            listener.onSelected(index, old, fromClick);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mListeners.add(listener);
    }

    /** Keeps the pager and the tabs in step: a tab selection turns the page, a swipe selects the tab. */
    public void setupWithViewPager(final ViewPager viewPager) {
        addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old, boolean fromClick) {
                if (viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, false);
                }
            }

            @Override
            public void onRepeat(int index) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page turned by the tab selection itself is already selected here.
                if (position != mSelected) {
                    setSelect(position, false);
                }
            }
        });
    }

    public void setMessageNumber(int index, int number) {
        mItems.get(index).setMessageNumber(number);
    }

    public void setHasMessage(int index, boolean hasMessage) {
        mItems.get(index).setHasMessage(hasMessage);
    }

    public void setDefaultDrawable(int index, Drawable drawable) {
        mItems.get(index).setDefaultDrawable(drawable);
    }

    /** Background colour of the bar while tab {@code index} is selected. */
    public void setSelectedBackgroundColor(int index, @ColorRes int colorRes) {
        mBackgrounds.put(index, ContextCompat.getColor(mView.getContext(), colorRes));
        applyBackground();
    }

    private void applyBackground() {
        int index = mBackgrounds.indexOfKey(mSelected);
        if (index >= 0) {
            mView.setBackgroundColor(mBackgrounds.valueAt(index));
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public int getItemCount() {
        return mItems.size();
    }
}
