/*
 * Debug screen that hosts one module page in the main layout. onCreate injects fragmentData from
 * the intent, styles the status bar and then builds the view. initView turns fragmentData into one
 * bottom-tab item and one pager page, resolving the fragment from its route path. Without
 * fragmentData, both the tab bar and the pager stay empty.
 */
package com.syvotia.main.sample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.syvotia.main.R;
import com.syvotia.main.adapter.MainPageAdapter;
import com.syvotia.main.product.FragmentData;
import com.syvotia.main.utils.ColorUtils;
import com.syvotia.ui.CustomNoTouchViewPager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

/**
 * 通过ARouter加载单个模块页面的调试界面
 */
@Keep
@Route(path = "/sample/LoaderFragment")
public class FragmentLoaderActivity extends AppCompatActivity {
    private static final String TAG = "FragmentLoaderActivity";
    private NavigationController mNavigationController;
    private MainPageAdapter adapter;
    /**
     * Must stay public and non-final, because the generated injector assigns it directly.
     */
    @Keep
    @Autowired
    public FragmentData fragmentData;

    private List<Fragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads fragmentData.
        ARouter.getInstance().inject(this);
        //设置沉浸式状态栏
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // Clears any bar settings left on this instance before applying new ones.
        immersionBar.reset();
        immersionBar.statusBarColor(R.color.main_color_bar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
        setContentView(R.layout.main_activity_main);
        initView();
    }

    private void initView() {
        fragments = new ArrayList<>();
        PageNavigationView bottom = findViewById(R.id.bottom_view);
        PageNavigationView.CustomBuilder builder = bottom.custom();
        if (null != fragmentData) {
            // With checkIcon 0 and icon 5, both the normal and pressed states use 5.
            int iconPress = (fragmentData.getCheckIcon() == 0) ? fragmentData.getIcon() : fragmentData.getCheckIcon();
            builder.addItem(newItem(fragmentData.getIcon(), iconPress, fragmentData.getTitle(), fragmentData.getSelectColor()));
            // The route path must resolve to a Fragment, or this cast throws.
            Fragment fragment = (Fragment) ARouter.getInstance().build(fragmentData.getPath()).navigation();
            fragments.add(fragment);
        }

        mNavigationController = builder.build();
        // Only the page currently shown reaches the resumed state; other pages stop at started.
        adapter = new MainPageAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        CustomNoTouchViewPager viewPager = findViewById(R.id.cv_content_view);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);

        // Links tab selection to pager pages before the adapter receives its fragment list.
        mNavigationController.setupWithViewPager(viewPager);
        adapter.setData(fragments);
    }

    /**
     * id is the default icon and color a color resource id, both resolved as resources.
     */
    private BaseTabItem newItem(int id, int iconPress, String content, int color) {
        NormalItemView item = new NormalItemView(this);
        item.initialize(id, iconPress, content);
        item.setTextDefaultColor(ColorUtils.getColor(this, R.color.main_bottom_default_color));
        item.setTextCheckedColor(ColorUtils.getColor(this, color));
        return item;
    }

    /**
     * Launches with no extras, so fragmentData stays null and the screen shows nothing.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FragmentLoaderActivity.class));
    }
}
