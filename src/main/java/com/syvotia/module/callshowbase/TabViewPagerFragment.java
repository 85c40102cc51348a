/*
 * Provides an abstract base fragment whose bound layout holds a top bar, a TabLayout tied to a
 * ViewPager, a waiting view and a refresh view. Subclasses pass titles and fragments to a setData
 * overload. It loads them into a new TabPagerAdapter, sets that on the pager and links the tab
 * strip through bindTabView. The icon overload also hides the indicator and gives each tab a
 * custom title-and-icon view. These methods read viewDataBinding, so it must already be set.
 */
package com.syvotia.module.callshowbase;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.syvotia.base.fragment.MvvmLazyFragment;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;
import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.databinding.CallshowbaseTabViewpagerFragmentBinding;
import com.syvotia.module.callshowbase.permission.PermissionManager;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class TabViewPagerFragment
        extends MvvmLazyFragment<CallshowbaseTabViewpagerFragmentBinding, IMvvmBaseViewModel> {
    /**
     * Title returned for positions past the end of the titles list, when fewer titles than
     * fragments are given.
     */
    private static final String UNKNOWN = "unknown";
    /**
     * Listener currently attached to the pager, kept so the next bindTabView can remove it.
     */
    private TabLayout.TabLayoutOnPageChangeListener mPageChangeListener;

    @Override
    public int getBindingVariable() {
        // Returns 0, the id of BR._all.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.callshowbase_tab_viewpager_fragment;
    }

    @Override
    protected IMvvmBaseViewModel getViewModel() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void fitSystemWindowTop(View topView, int top) {
        super.fitSystemWindowTop(topView, top);
        // Pads topView by top pixels at the top only and sets the other sides to 0.
        topView.setPadding(0, top, 0, 0);
    }

    @Override
    protected void onRetryBtnClick() {

    }

    protected void setData(List<String> titles, List<Fragment> fragments) {
        // Each call builds a new adapter and, through bindTabView, replaces the page change
        // listener on the pager.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setData(titles, fragments);
        viewDataBinding.tabViewPager.setAdapter(adapter);
        bindTabView(false);
    }

    /**
     * The tab count follows the fragment count, so titles and icons need at least as many entries
     * as fragments, or get throws IndexOutOfBoundsException in updateTabView. updateTabView runs
     * after bindTabView because setupWithViewPager creates the tabs it decorates.
     */
    protected void setData(List<String> titles, List<String> icons, List<Fragment> fragments) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.setData(titles, fragments);
        viewDataBinding.tabViewPager.setAdapter(adapter);
        bindTabView(true);
        updateTabView(titles, icons);
    }

    protected void setOffscreenPageLimit(int offscreenPageLimit) {
        viewDataBinding.tabViewPager.setOffscreenPageLimit(offscreenPageLimit);
    }

    private void bindTabView(boolean hideIndicator) {
        Log.e("20210407", "TabViewPagerFragment---initView()");
        // Removing the earlier listener stops repeated setData calls from stacking listeners on
        // the pager.
        if (mPageChangeListener != null) {
            viewDataBinding.tabViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(viewDataBinding.tabLayout);
        viewDataBinding.tabViewPager.addOnPageChangeListener(mPageChangeListener);
        // setupWithViewPager rebuilds the tabs from the adapter, taking their text from
        // getPageTitle.
        viewDataBinding.tabLayout.setupWithViewPager(viewDataBinding.tabViewPager);
        if (hideIndicator) {
            viewDataBinding.tabLayout.setSelectedTabIndicatorHeight(0);
        }
    }

    /**
     * 设置顶部栏
     * @param enable 是否显示
     * @param title 标题
     * @param listener 搜索监听
     */
    protected void setTopBar(boolean enable, String title, View.OnClickListener listener) {
        // The title and search listener are applied only when the bar is shown; hiding it leaves
        // the earlier values in place.
        viewDataBinding.topBarLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable) {
            viewDataBinding.topTitle.setText(title);
            viewDataBinding.topSearch.setOnClickListener(listener);
        }
    }

    private void updateTabView(List<String> titles, List<String> icons) {
        // Half of the tab item space goes on each side of a tab. For example, a 24px space gives
        // 12px left and right, so neighbouring tabs sit 24px apart.
        int tabViewItemHalfWidth = getContext().getResources()
                .getDimensionPixelSize(R.dimen.callshowbase_tab_item_space) / 2;
        for (int i = 0; i < viewDataBinding.tabLayout.getTabCount(); i++) {
            viewDataBinding.tabLayout.getTabAt(i).setTag(i);
            ((View) viewDataBinding.tabLayout.getTabAt(i).view)
                    .setPadding(tabViewItemHalfWidth, 0, tabViewItemHalfWidth, 0);
            // Inflated without a parent, then installed as the tab's custom view.
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.callshowbase_tab_item, null);
            TextView titleView = (TextView) tabView.findViewById(R.id.tab_text);
            titleView.setText(titles.get(i));
            viewDataBinding.tabLayout.getTabAt(i).setCustomView(tabView);

            ImageView iconView = (ImageView) tabView.findViewById(R.id.tab_icon);
            ((RequestBuilder) Glide.with(getContext()).load(icons.get(i))
                    .placeholder(R.drawable.callshowbase_tab_default_icon))
                    .into(iconView);
        }
    }

    /**
     * Serves a fixed list of fragments and titles. With this behavior only the current page's
     * fragment is resumed, and the others go no further than started.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {
        private List<String> mTitles = new ArrayList<>();
        private List<Fragment> mFragments = new ArrayList<>();

        TabPagerAdapter(@NonNull FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Packs the fragment's hash and its position into the id that names the fragment. For
            // example, hash 7 at position 2 gives 702. The product is computed as an int before it
            // is widened to long.
            return mFragments.get(position).hashCode() * 100 + position;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= mTitles.size()) {
                return UNKNOWN;
            }
            return mTitles.get(position);
        }

        /**
         * Copies the given lists into the adapter's own lists, so later changes to the caller's
         * lists do not reach it. It then tells the pager to refresh.
         */
        void setData(List<String> titles, List<Fragment> fragments) {
            mTitles.clear();
            mTitles.addAll(titles);
            mFragments.clear();
            mFragments.addAll(fragments);
            notifyDataSetChanged();
        }
    }

    /**
     * startLoading and stopLoading drive the waitingView, and showRefresh and hideRefresh drive
     * the refreshView, both in the bound layout.
     */
    public void startLoading() {
        this.viewDataBinding.waitingView.startLoading();
    }

    public void stopLoading() {
        this.viewDataBinding.waitingView.stopLoading();
    }

    public void setRefreshButtonListener(RefreshView.RefreshButtonListener l) {
        this.viewDataBinding.refreshView.setRefreshButtonListener(l);
    }

    public void showRefresh() {
        this.viewDataBinding.refreshView.setVisibility(View.VISIBLE);
    }

    public void hideRefresh() {
        this.viewDataBinding.refreshView.setVisibility(View.GONE);
    }

    public void checkPermission() {
        // Hands the hosting activity to PermissionManager, which checks all permissions.
        PermissionManager.getInstance().checkAllPermission(getActivity());
    }
}
