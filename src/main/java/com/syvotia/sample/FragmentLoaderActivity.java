/*
 * Shows one routed fragment inside a bottom-tab layout. The router injects a FragmentData into
 * fragmentData, and initView builds a single tab from it and loads the fragment at its path into a
 * view pager. onCreate injects before calling initView because initView reads fragmentData. When
 * no data is present, the tab bar and pager are built with no items.
 */
package com.syvotia.sample;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.base.R;
import com.syvotia.common.adapter.ScreenAutoAdapter;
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

@Route(path = "/sample/LoaderFragment")
public class FragmentLoaderActivity extends AppCompatActivity {

    /**
     * Filled by ARouter.inject from the extra named fragmentData, which SampleMainActivity
     * supplies with withParcelable.
     */
    @Autowired
    public FragmentData fragmentData;
    private List<Fragment> fragments;


    private NavigationController navigationController;
    private MainPageAdapter pageAdapter;


    /**
     * Starts the activity directly, without the fragmentData extra that the router path passes.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FragmentLoaderActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        fragments = new ArrayList<>();
        PageNavigationView tab = findViewById(R.id.bottom_view);
        PageNavigationView.CustomBuilder builder = tab.custom();
        if (null != fragmentData) {
            int icon = 0;
            // The checked icon falls back to the normal icon when getCheckIcon is 0; for example,
            // icon 5 with checkIcon 0 gives 5 for both states.
            if (fragmentData.getCheckIcon() == 0) {
                icon = fragmentData.getIcon();
            } else {
                icon = fragmentData.getCheckIcon();
            }
            builder.addItem(createTabItem(fragmentData.getIcon(), icon,
                    fragmentData.getTitle(), fragmentData.getSelectColor()));

            // navigation() on a fragment route returns a new instance, and the path must lead to
            // an androidx Fragment for this cast to succeed.
            Fragment fragment = (Fragment) ARouter.getInstance().build(fragmentData.getPath()).navigation();
            fragments.add(fragment);
        }
        navigationController = builder.build();

        pageAdapter = new MainPageAdapter(getSupportFragmentManager(), 1);

        CustomNoTouchViewPager viewPager = findViewById(R.id.cv_content_view);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
        navigationController.setupWithViewPager(viewPager);

        pageAdapter.setFragments(fragments);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenAutoAdapter.match(this, 375);
        super.onCreate(savedInstanceState);

        // Must come before initView, which branches on fragmentData.
        ARouter.getInstance().inject(this);
        ImmersionBar.with(this).w().h(com.garvora.callshow.R.color.main_color_bar).c(true).l();
        setContentView(R.layout.base_main_activity_main);
        initView();
    }


    /**
     * Builds one tab whose default text colour comes from the app's main_bottom_default_color
     * resource. selectedColor is passed to ColorUtils.getColor as a colour resource id and becomes
     * the checked text colour.
     */
    private BaseTabItem createTabItem(int iconNormal, int iconChecked, String title,
                                      int selectedColor) {
        NormalItemView dyItemView = new NormalItemView(this);

        dyItemView.initialize(iconNormal, iconChecked, title);
        dyItemView.setTextDefaultColor(ColorUtils.getColor(this, com.garvora.callshow.R.color.main_bottom_default_color));
        dyItemView.setTextCheckedColor(ColorUtils.getColor(this, selectedColor));

        return dyItemView;
    }

}
