/*
 * Hosts the current-use screen as three tabs, video, ringtone and wallpaper, in that order, with
 * one page each. onViewCreated builds the pages and their titles, hands both to setData, and
 * listens for tab changes. The tab index also serves as the index into mFragments, so titles and
 * pages must be added in the same order. Edit clicks go to the selected page, and page edit state
 * is relayed to the CalluserTabLayoutCallback along with whether the current tab can be edited.
 */
package com.syvotia.module.calluser;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.SLog;
import com.syvotia.module.callshowbase.TabViewPagerFragment;
import com.syvotia.module.callshowbase.databinding.CallshowbaseTabViewpagerFragmentBinding;
import com.syvotia.module.callshowbase.report.ReportUtil;
import com.syvotia.module.calluser.callback.CalluserTabLayoutCallback;
import com.syvotia.module.calluser.callback.CalluserTabViewPagerCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CalluserCurrentUseFragment为当前使用内容的视图入口，分标签展示视频、铃声和壁纸
 */
public class CalluserCurrentUseFragment extends TabViewPagerFragment implements CalluserTabViewPagerCallback {

    private static final String TAG = "CalluserCurrentUseFragment";

    /**
     * Indexed by tab position. Every entry must be a CalluserBaseFragment, because onEditClick and
     * both tab listeners cast to it.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private CalluserCallshowFragment mCalluserCallshowFragment;
    private CalluserRingtoneFragment mCalluserRingtoneFragment;
    private CalluserWallpaperFragment mCalluserWallpaperFragment;

    /**
     * Updated in onTabSelected and compared in onEditStateChanged, so pages that are not showing
     * cannot reset the tab bar.
     */
    private int mCurrentTabPosition;

    /**
     * May be null. While it is unset, the tab listeners skip the page hooks as well as the
     * callback.
     */
    private CalluserTabLayoutCallback mCallback;

    public CalluserCurrentUseFragment() {
    }

    public void onEditClick() {
        // Reads the selected tab from the binding, so it needs the view created and the pages
        // added, or get(pos) fails.
        int pos = ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout.getSelectedTabPosition();
        CalluserBaseFragment fragment = (CalluserBaseFragment) mFragments.get(pos);
        fragment.onEditBtnClick();
    }

    @Override
    public void onEditStateChanged(boolean enableEdit, int position, boolean canEdit) {
        // Only the end of editing is passed on, and only for the visible tab. For example, a video
        // page report with position 0 reaches the callback only while tab 0 is selected.
        if (mCallback != null && !enableEdit && position == mCurrentTabPosition) {
            mCallback.onTabReset(position, canEdit);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() == null) {
            return;
        }
        //添加【视频】标签页
        {
            // Cleared first so a repeated onViewCreated does not add the pages twice.
            mFragments.clear();
            List<String> titleList = new ArrayList<>();
            titleList.add(getContext().getString(R.string.calluser_tab_callshow));
            mCalluserCallshowFragment = new CalluserCallshowFragment();
            mCalluserCallshowFragment.setType(CalluserCallshowFragment.CallshowType.CALL_SHOW_TYPE_VIDEO);
            // Each page reports its edit state back through this fragment's onEditStateChanged.
            mCalluserCallshowFragment.setCallback(this);
            mFragments.add(mCalluserCallshowFragment);
            //添加【铃声】标签页
            titleList.add(getContext().getString(R.string.calluser_tab_ringtone));
            mCalluserRingtoneFragment = new CalluserRingtoneFragment();
            mCalluserRingtoneFragment.setCallback(this);
            mFragments.add(mCalluserRingtoneFragment);
            //添加【壁纸】标签页
            titleList.add(getContext().getString(R.string.calluser_tab_wallpaper));
            mCalluserWallpaperFragment = new CalluserWallpaperFragment();
            mCalluserWallpaperFragment.setCallback(this);
            mCalluserWallpaperFragment.setType(CalluserCallshowFragment.CallshowType.CALL_SHOW_TYPE_WALLPAPER);
            mFragments.add(mCalluserWallpaperFragment);
            // Called after all three pages and titles are added, so their positions match the
            // tabs.
            setData(titleList, mFragments);
        }

        //选中监听
        ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout
                .addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        SLog.d(TAG, "onTabSelected, position = " + tab.getPosition());
                        // Stored before the null check, so the position stays current even without
                        // a callback.
                        mCurrentTabPosition = tab.getPosition();
                        if (mCallback != null) {
                            CalluserBaseFragment fragment = (CalluserBaseFragment) mFragments
                                    .get(tab.getPosition());
                            fragment.onTabChanged(tab.getPosition());
                            // Resets the tab bar for the newly selected tab, passing whether that
                            // page now has anything to edit.
                            mCallback.onTabReset(tab.getPosition(),
                                    fragment.canEdit(getContext()));
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        SLog.d(TAG, "onTabUnselected, position = " + tab.getPosition());
                        if (mCallback != null) {
                            CalluserBaseFragment fragment = (CalluserBaseFragment) mFragments
                                    .get(tab.getPosition());
                            // Lets the page leave edit mode as it loses focus; only the video page
                            // acts on this.
                            fragment.onTabUnselected(tab.getPosition());
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tab strip is wrapped to its content and centred in both directions.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        ((CallshowbaseTabViewpagerFragmentBinding) viewDataBinding).tabLayout.setLayoutParams(params);

        //统计
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("page", "dyn");
        // Sends the page event once per view creation; the video page sends it again on each later
        // tab change.
        ReportUtil.getInstance().onEvent(getContext(), "using_show", eventMap);
    }

    public void setCallback(CalluserTabLayoutCallback callback) {
        mCallback = callback;
    }

}
