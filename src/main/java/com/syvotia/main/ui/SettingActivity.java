/*
 * Runs the settings screen. onCreate sets the system bar colours, then initViews finds each row
 * and hides the rows whose feature is not configured. It fills the user header from the stored
 * login profile and builds the extra setting rows from activities in this package that answer a
 * setting intent. Row clicks all go through onClick, which opens the license or policy pages, the
 * privacy and about screens, an update check, or logout. A successful logout finishes this screen
 * and, when login-first is on, restarts the splash route in a fresh task.
 */
package com.syvotia.main.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.base.activity.MvvmBaseActivity;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.main.R;
import com.syvotia.main.adapter.SettingAdapter;
import com.syvotia.main.bean.SettingBean;
import com.syvotia.main.license.UserLicenseAndPolicy;
import com.syvotia.main.product.Features;
import com.syvotia.main.product.ProductConfig;
import com.syvotia.main.utils.ViewUtil;
import com.syvotia.report.BReport;
import com.syvotia.task.common.TaskManager;
import com.syvotia.task.listener.OnLoginListener;
import com.syvotia.task.login.services.ILoginServiceImpl;
import com.syvotia.task.model.dao.ProfileInfoDao;
import com.syvotia.task.model.entity.ProfileInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.dalrira.updatecheck.check.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

@Keep
@Route(path = "/Setting/Main")
public class SettingActivity extends MvvmBaseActivity implements View.OnClickListener {

    /**
     * Created in initViews just before initItems fills it, so nothing may use it earlier.
     */
    private SettingAdapter mAdapter;
    private RelativeLayout mLicenseLayout;
    private RelativeLayout mPrivacyLayout;
    private RelativeLayout mPrivacySetLayout;
    private RelativeLayout mAboutLayout;
    private RelativeLayout mLoginOutLayout;
    private RelativeLayout mUserInfoLayout;

    private TextView mUserInfoTitle;
    private TextView mUserInfoId;
    private ImageView mUserInfoIcon;
    private RelativeLayout mUpdateCheckLayout;

    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter; nothing here removes rows, initItems only appends.
     */
    private List<SettingBean> mSettingBeanList = new ArrayList<>();

    private ViewGroup mParent;
    private TextView mLoginOutTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_setting_main;
    }

    /**
     * No binding variable and no view model are supplied; every view is instead found by id in
     * initViews.
     */
    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected IMvvmBaseViewModel getViewModel() {
        return null;
    }

    /**
     * Adds one row per activity in this package that declares the action
     * "com.syvotia.module.setting", using its label, icon and class name. Rows are appended to
     * mSettingBeanList, so a second call would duplicate them. mAdapter must already exist. With
     * no matches the list stays empty and the content is still shown.
     */
    private void initItems() {
        List<SettingBean> list = new ArrayList<>();
        List<ResolveInfo> apps;

        PackageManager manager;
        try {
            manager = getPackageManager();

            // The action string is matched against declared intent filters, and setPackage limits
            // the results to this app, so other installed apps cannot add rows.
            Intent mainIntent = new Intent("com.syvotia.module.setting", null);
            mainIntent.setPackage(getPackageName());
            apps = manager.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo resolveInfo : apps) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String appTitle = activityInfo.loadLabel(manager).toString();
                String className = activityInfo.name;
                Drawable icon = activityInfo.loadIcon(manager);

                SettingBean item = new SettingBean();
                item.setClassName(className);
                item.setLabelName(appTitle);
                item.setIcon(icon);

                list.add(item);
            }
        } catch (Exception e) {
            // Any failure while querying or loading a label or icon becomes an unchecked exception
            // that propagates out of initViews and onCreate, since neither catches it.
            throw new RuntimeException("Unable to find metadata", e);
        }
        mSettingBeanList.addAll(list);
        mAdapter.setDatas(mSettingBeanList);

        showContent();
    }

    private void initUserInfo() {
        // Returns null when no logged-in profile is stored; the check below handles that.
        ProfileInfo profileInfo = ProfileInfoDao.getCurrentLoginProfileInfo(this);

        RequestBuilder<Drawable> requestBuilder;
        CircleCrop roundedCorners = new CircleCrop();

        // 登陆了，以头像昵称登陆账号作为userInfo标识;没记录就是未登陆,userinfo展示默认
        if (profileInfo != null && !TextUtils.isEmpty(profileInfo.getNickName())) {
            mUserInfoTitle.setText(profileInfo.getNickName());
            // The account id is shown with a fixed prefix, e.g. an id of 12345 displays as "ID:
            // 12345".
            mUserInfoId.setText("ID: " + profileInfo.getAccountId());
            requestBuilder = Glide.with(this).load(profileInfo.getHeaderImg());
        } else {
            // With no profile or an empty nickname, the title and id views keep their layout text
            // and only the default avatar is loaded.
            requestBuilder = Glide.with(this).load(getDrawable(R.drawable.main_user_default_icon));
        }
        // Both branches share the same circle-crop transform, so the avatar is drawn round whether
        // it is the profile image or the default.
        requestBuilder.apply(RequestOptions.bitmapTransform(roundedCorners))
                .into(mUserInfoIcon);

        // Visibility follows TaskManager.isLogin, not the profile check above, so a stored profile
        // with a nickname is still hidden when isLogin reports logged out.
        int visibility = View.VISIBLE;
        if (!TaskManager.isLogin(this)) {   // 当前未登陆
            visibility = View.GONE;
        }
        mLoginOutLayout.setVisibility(visibility);
        mUserInfoLayout.setVisibility(visibility);
    }

    private void initViews() {
        // mParent is the view later passed to setLoadSir.
        mParent = findViewById(R.id.parent);

        mUserInfoLayout = findViewById(R.id.user_info);
        mUserInfoIcon = findViewById(R.id.user_info_icon);
        mUserInfoTitle = findViewById(R.id.user_info_title);
        mUserInfoId = findViewById(R.id.user_info_id);
        mLicenseLayout = findViewById(R.id.license);
        mPrivacyLayout = findViewById(R.id.privacy_policy);
        mPrivacySetLayout = findViewById(R.id.privacy_setting);
        mLicenseLayout.setOnClickListener(this);
        mPrivacyLayout.setOnClickListener(this);
        mPrivacySetLayout.setOnClickListener(this);
        // An empty or missing "AdPolicyCn" value hides the privacy-setting row; its listener stays
        // attached but a GONE view receives no taps.
        String adPolicyCn = ProductConfig.getFeatureConfig("AdPolicyCn");
        if (TextUtils.isEmpty(adPolicyCn)) {
            mPrivacySetLayout.setVisibility(View.GONE);
        }

        mAboutLayout = findViewById(R.id.about_setting);
        mAboutLayout.setOnClickListener(this);
        mLoginOutLayout = findViewById(R.id.out_layout);
        mLoginOutTitle = findViewById(R.id.out_title);
        mLoginOutTitle.setOnClickListener(this);

        mUpdateCheckLayout = findViewById(R.id.updatecheck);
        mUpdateCheckLayout.setOnClickListener(this);
        // Same rule for update checks: without an update app id the update row is hidden.
        String appId = AppSpec.getUpdateAppId();
        if (TextUtils.isEmpty(appId)) {
            mUpdateCheckLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.out_layout).setOnClickListener(this);

        // Uses the header views and mLoginOutLayout, so it must run after the lookups above.
        initUserInfo();
        mRecyclerView = this.findViewById(R.id.main_setting_list);
        mAdapter = new SettingAdapter(this);
        // The layout manager catches any Exception or Error thrown during a layout pass and only
        // prints its stack trace, so that pass leaves the list unlaid instead of ending the
        // activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Registered before initItems, because initItems ends with showContent.
        setLoadSir(mParent);
        initItems();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_bar_icon) {
            finish();
        } else if (id == R.id.license || id == R.id.license_next) {
            UserLicenseAndPolicy.viewLicenseOrPolicyUser(this, 0);
        } else if (id == R.id.privacy_policy) {
            UserLicenseAndPolicy.viewLicenseOrPolicyUser(this, 1);
        } else if (id == R.id.privacy_setting) {
            startAdSet();
        } else if (id == R.id.out_title) {
            // A rapid second tap on the logout title is dropped, so logout is not started twice.
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            logOut();
        } else if (id == R.id.about_setting) {
            startAbout();
        } else if (id == R.id.updatecheck) {
            UpdateChecker.checkUpdate();
        }
    }

    /**
     * Logout runs asynchronously; the click event is reported as soon as it is started, before any
     * result arrives.
     */
    private void logOut() {
        new ILoginServiceImpl(this).logout(new OnLoginListener() {
            @Override
            public void onSuccess(int what, Object obj) {
                BLog.e(getClass().getSimpleName(), "Logout success");
                // With login-first enabled the app restarts at the splash route in a new, cleared
                // task; otherwise only this screen closes.
                if (Features.showLoginFirst(SettingActivity.this.getApplicationContext())) {
                    ARouter.getInstance().build("/app/Splash")
                            .withTransition(0, 0)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigation();
                }
                finish();
            }

            // Failure and token-expiry results do nothing, so the screen stays open with its
            // current state.
            @Override
            public void onFailed(int what, Object obj) {

            }

            @Override
            public void onGTokenExpire(int what, Object obj) {

            }
        });

        BReport.get().onEvent(this, 0, "main_logout_click");
    }

    @Override
    protected void onRetryBtnClick() {

    }

    private void startAbout() {
        Intent intent = new Intent(SettingActivity.this, AboutActiviy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startAdSet() {
        Intent intent = new Intent(SettingActivity.this, PrivacySetActiviy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Colours and dark icons are only collected by the calls below and take effect when init()
        // runs, before any view is looked up.
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.navigationBarColor(R.color.main_setting_background);
        mImmersionBar.statusBarColor(R.color.main_color_bar);
        mImmersionBar.navigationBarDarkIcon(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
        initViews();
        // Reported once per creation of this screen, after the views are built.
        BReport.get().onEvent(this, 0, "main_setting_click");
    }
}
