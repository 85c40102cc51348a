/*
 * Hosts the bottom-tab main screen. If ConfigModel is not loaded it forwards to the splash route
 * and finishes. Otherwise initView turns the visible modules from ProductConfig into tab items,
 * fragments and a ViewPager, all tied to one NavigationController. Every selection goes through
 * setSelected, which hands intent extras to the fragment, fits it under the status bar and top
 * float, restyles the tabs and status bar, and reports the change. Module ids map to paths through
 * mModuleDatas, and paths map to tab indexes through mFragmentEntries. Ad, update and navigation
 * callbacks are held in a queue until the activity is in the foreground.
 */
package com.syvotia.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvotia.activate.TraceExecutor;
import com.syvotia.base.activity.BaseActivity;
import com.syvotia.base.activity.IBaseView;
import com.syvotia.base.bridge.MainBaseBridge;
import com.syvotia.base.bridge.UiBridge;
import com.syvotia.base.fragment.BaseFragment;
import com.syvotia.base.loadsir.EmptyCallback;
import com.syvotia.base.loadsir.ErrorCallback;
import com.syvotia.base.loadsir.LoadingCallback;
import com.syvotia.base.navigation.ModuleNavigation;
import com.syvotia.base.storage.MmkvHelper;
import com.syvotia.base.utils.ToastUtil;
import com.syvotia.common.services.LoginProxy;
import com.syvotia.common.utils.BLog;
import com.syvotia.common.utils.ThreadPoolUtils;
import com.syvotia.config.constant.ConfigData;
import com.syvotia.listener.IBackListener;
import com.syvotia.listener.IFitSystemWindow;
import com.syvotia.listener.ISelectedChanged;
import com.syvotia.main.R;
import com.syvotia.main.adapter.MainPageAdapter;
import com.syvotia.main.application.ModuleInitDispatch;
import com.syvotia.main.model.ConfigModel;
import com.syvotia.main.product.Features;
import com.syvotia.main.product.FragmentData;
import com.syvotia.main.product.ModuleData;
import com.syvotia.main.product.ProductConfig;
import com.syvotia.main.report.LoginReport;
import com.syvotia.main.utils.ColorUtils;
import com.syvotia.main.wanhui.interaction.AdCacheRequest;
import com.syvotia.main.wanhui.interaction.InteractionAdRequest;
import com.syvotia.report.BReport;
import com.syvotia.task.common.TaskManager;
import com.syvotia.ui.CustomNoTouchViewPager;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.gyf.immersionbar.ImmersionBar;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.item.OnlyIconItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

/**
 * Registered with ARouter under this path. The static start method also launches the activity
 * directly by class.
 */
@Route(path = "/main/Main")
public class MainActivity extends BaseActivity implements IBaseView, UiBridge.UiCallback, ModuleNavigation.INavigationCallBack {

    private static final String TAG = "MainActivity";
    /**
     * Bundle key that carries the selected tab index across recreation. onSaveInstanceState writes
     * it and onCreate reads it back.
     */
    private static final String KEY_RESTORED_SELECTED_INDEX = "selectFragmentIndex";
    /**
     * Visible tabs in display order, each pairing a router path with its fragment. A list index
     * here is also the tab index and the ViewPager page, and every index lookup relies on that.
     */
    private List<Pair<String, Fragment>> mFragmentEntries = new ArrayList<>();
    /**
     * Every module from ProductConfig, hidden ones included. Used to map a module id to its path
     * and visibility.
     */
    private List<ModuleData> mModuleDatas = new ArrayList<>();
    private NavigationController mNavigationController;
    private MainPageAdapter adapter;
    /**
     * Icon resources per tab, indexed like mFragmentEntries. setTabBackground reads them to
     * restore unselected items.
     */
    private List<Integer> defaultIcons = new ArrayList<>();
    /**
     * Dark variant per tab. It falls back to the normal icon when the dark icon resource is 0.
     */
    private List<Integer> darkIcons = new ArrayList<>();
    /**
     * Fallback tab index returned by the lookups when a path or module id is not found.
     */
    private static int DEFAULT_SELECTED_INDEX = 0;
    private static final int INVALID_MODULE = -1;
    /**
     * Index of the selected tab, or -1 before any selection. The ad check and the float close
     * handler compare against it or index with it.
     */
    private int mSelectFragmentIndex = -1;
    /**
     * Module id requested by the launching intent. parseIntent sets it to INVALID_MODULE when the
     * extra is absent.
     */
    private int mStartId = DEFAULT_SELECTED_INDEX;
    private String mStartModulePath = "";
    /**
     * Set at the end of a full onCreate. onDestroy reports the elapsed time from it.
     */
    private long mStartTime = 0L;

    private volatile boolean mFirstLogin = false;

    /**
     * Work that must wait for the foreground. onResume runs it in insertion order and then empties
     * it.
     */
    private List<Runnable> mForegroundTask = new ArrayList<>();
    /**
     * True from onResume until onStop. A paused but still visible activity therefore runs tasks at
     * once.
     */
    private boolean mIsForegroud;

    /**
     * Fragment-state key. onSaveInstanceState overwrites it with null, so no saved fragment state
     * is carried under it and initView creates the fragments anew.
     */
    private static final String FRAGMENTS_TAG = "android:support:fragments";
    /**
     * Exit dialog from handlerBackPressed. onNewIntent dismisses it if it is still showing.
     */
    private Dialog mBackDialog;

    /**
     * Becomes true once showContent has run with a LoadService. After that, showFailure shows a
     * toast instead of replacing the page with the error view.
     */
    private boolean isShowedContent = false;

    /**
     * Registered at most once, on cl_main_view, by setLoadSir.
     */
    protected LoadService mLoadService;

    //顶部权限悬浮View
    private ViewGroup mFloatTopView;

    /**
     * Runs the task now when in the foreground, otherwise queues it for the next onResume.
     */
    private void runForegroundTask(final Runnable task) {
        if (mIsForegroud) {
            task.run();
        } else {
            mForegroundTask.add(task);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BLog.d(TAG, "onResume hashcode=" + hashCode());
        // The flag is set before draining. A queued task that calls runForegroundTask again then
        // runs immediately instead of adding to the list being iterated.
        mIsForegroud = true;
        for (Runnable task : mForegroundTask) {
            task.run();
        }
        // Cleared after the loop so each queued task runs exactly once.
        mForegroundTask.clear();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsForegroud = false;
        BLog.d(TAG, "onStop hashcode=" + hashCode());
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replaces the saved fragment state with null while the other saved entries stay.
        outState.putParcelable(FRAGMENTS_TAG, null);
        // Keeps the selected index so a recreated activity starts with it in mSelectFragmentIndex.
        outState.putInt(KEY_RESTORED_SELECTED_INDEX, mSelectFragmentIndex);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Falls back to -1, meaning no selection, when the key is missing.
            mSelectFragmentIndex = savedInstanceState.getInt(KEY_RESTORED_SELECTED_INDEX, -1);
        }
        Intent intent = getIntent();
        if (null != intent) {
            parseIntent();
        }
        // Without loaded config the tabs cannot be built. The intent extras are copied to the
        // splash route, and FLAG_ACTIVITY_CLEAR_TOP reuses an existing splash instead of stacking
        // a new one.
        if (!ConfigModel.getInstance().isLoaded()) {
            Bundle extras = new Bundle();

            if (intent.getExtras() != null) {
                extras.putAll(intent.getExtras());
            }
            /**
             * 增加FLAG_ACTIVITY_CLEAR_TOP,如果已有SplashActivity存在，直接回到栈定，不产生新的SpashActivity
             */
            ARouter.getInstance().build("/app/Splash").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP).with(extras).navigation();

            finish();
            // Returning here skips layout, bridge registration and every start-up call below for
            // this finishing instance.
            return;
        }
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).navigationBarDarkIcon(true).navigationBarColor(R.color.main_color_bar).init();
        setContentView(R.layout.main_activity_main);
        // The tabs are built before the bridge connects, so the UiBridge and navigation callbacks
        // that reach this activity find the lists already filled.
        initView();
        MainBaseBridge.getInstance().setBridgeConnection(this);
        showMainInteractionAd();
        setUpdateAppReady();
        loginReport();
        startLoginIfNeeded();
        // Set after all start-up work, so the reported lifetime counts from the end of creation.
        mStartTime = System.currentTimeMillis();
        BReport.get().onEvent(this, 0, "main_mactivity_create");
    }

    private void startLoginIfNeeded() {
        // Persisted flag whose missing value reads as true. It turns false only when
        // LoginProxy.login returns true, so a launch that did not start is tried again on the next
        // creation.
        String firstStartFlag = "base_login_after_first_start";
        if (MmkvHelper.getInstance().getMmkv().decodeBool(firstStartFlag, true)
                && Features.showLoginAfterInit(getApplicationContext())) {
            // Both callbacks do nothing. Only the boolean return value decides whether the flag is
            // cleared.
            boolean login = LoginProxy.login(this,
                new LoginProxy.ILoginInCallBack() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void failed(String errMsg, int scene) {
                    }
                });

            if (login) {
                MmkvHelper.getInstance().getMmkv().encode(firstStartFlag, false);
            }
        }
    }

    private void setUpdateAppReady() {
        com.dalrira.updatecheck.prompt.UpdatePrompt.setListener(
            new com.dalrira.updatecheck.prompt.UpdatePromptListener() {
                @Override
                public void needToShow() {
                    // The update prompt is queued through runForegroundTask, so it only appears
                    // while the activity is resumed.
                    runForegroundTask(new Runnable() {
                        @Override
                        public void run() {
                            com.dalrira.updatecheck.prompt.UpdatePrompt.show();
                        }
                    });
                }
            }
        );
        // The check starts after the listener is set, so its result reaches the listener above.
        com.dalrira.updatecheck.prompt.UpdatePrompt.check();
    }

    private void showMainInteractionAd() {

        AdCacheRequest.AdRequestCallBack adRequestCallBack = new AdCacheRequest.AdRequestCallBack<InteractionExpressAdCallBack>() {
            @Override
            public void onSuccess(final InteractionExpressAdCallBack data) {
                //根据配置，判断用户是否应该展开广告了。
                final String defaultModulePathO = Features.getDefaultSelectedModulePath(getApplicationContext());
                // If the configured default path is not a visible tab, the target becomes index 0.
                final int finalIndex = isPathVisible(defaultModulePathO) ? getIndexFromPath(defaultModulePathO)
                    : DEFAULT_SELECTED_INDEX;
                runForegroundTask(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> values = new HashMap<>();
                        String result;
                        if (mSelectFragmentIndex == finalIndex) {
                            //相等则满足要求，展开广告。
                            data.showInteractionExpressAd(MainActivity.this);
                            result = "ok";
                        } else {
                            values.put("reason", "notHome");
                            result = "fail";
                        }
                        values.put("result", result);
                        // One report is sent for either outcome, with result ok or fail.
                        BReport.get().onEvent(getApplicationContext(), 0, "main_inter_show", values);
                    }
                });

            }
        };
        InteractionAdRequest.getInstance().showMainIteractionAd(this, adRequestCallBack);
    }


    /**
     * Only the first call registers. Later calls, such as those from initView on retry, keep the
     * existing service and its retry handler.
     */
    public void setLoadSir(View view) {
        if (mLoadService == null) {
            // 注册loadsir，可以实现界面根据不同状态切换的需求
            // 例如加载中、加载成功、加载失败、空数据等
            // 此处使用loadsir，为活动添加网络加载失败可重试的样式
            mLoadService = LoadSir.getDefault().register(view, v -> onRetryBtnClick());
        }
    }

    /**
     * 重试：重新获取配置并初始化界面
     */
    protected void onRetryBtnClick() {
        // Shows the loading view, then reloads the config. On success the whole tab UI is rebuilt
        // through initView. On failure showFailure gets an empty message, which shows the error
        // view if content was never shown.
        showLoading();
        ConfigModel.getInstance().getConfigDataAndInit(getApplicationContext(), new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean data) {
                if (data) {
                    initView();
                } else {
                    showFailure("");
                }
            }
        });
    }

    /**
     * Reads the tab request from the current intent. modulePath may be null, and isPathVisible
     * treats null as not visible.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            BLog.d(TAG, "parseIntent, extras:" + intent.getExtras().keySet());
        }
        mStartId = intent.getIntExtra("moduleId", INVALID_MODULE);
        // Kept alongside mStartId. startDefaultTab tries the module id first and this path second.
        mStartModulePath = intent.getStringExtra("modulePath");
    }

    /**
     * UiBridge callback that sets a badge count on a module's tab. A module id with no entry in
     * mModuleDatas gives a null path and is ignored.
     */
    @Override
    public void addMessage(int moduleId, int count) {
        String path = getPathFromModuleId(moduleId);
        if (!TextUtils.isEmpty(path)) {
            final int index = getIndexFromPath(path);
            mNavigationController.setMessageNumber(index, count);
            BLog.d(TAG, "NavigationCallBack onNavigate addMessage index = " + index + ", moduleId = " + moduleId);
        }
    }


    /**
     * Navigation callback that switches to the tab of a module. An unknown module id is ignored.
     */
    @Override
    public void onNavigate(int moduleId) {
        String path = getPathFromModuleId(moduleId);
        if (!TextUtils.isEmpty(path)) {
            final int index = getIndexFromPath(path);
            mNavigationController.setSelect(index, false);
            BLog.d(TAG, "NavigationCallBack onNavigate index = " + index + ", moduleId = " + moduleId);
        }
    }

    /**
     * Resets both the badge flag and the number, so a tab shows nothing after it is selected.
     */
    private void clearMessage(int index) {
        mNavigationController.setHasMessage(index, false);
        mNavigationController.setMessageNumber(index, 0);
    }

    /**
     * Only funcType 0, the top float, is handled. Action 0 adds a float when none is attached,
     * action 1 removes it only when the tags match, and anything else returns. After an add or a
     * remove, the selected fragment is refitted to the new top offset.
     */
    @Override
    public void updateUi(int funcType, final String text, final Runnable click, int action, final String tag) {
        if (funcType == 0) {
            final ViewGroup parent = (ViewGroup) findViewById(R.id.top_float_view);
            // When a float already exists, action 0 falls through to the final else and returns,
            // so at most one float is shown.
            if (action == 0 && mFloatTopView == null) {
                mFloatTopView = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.main_permission_warning_float, null);
                mFloatTopView.setTag(tag);
                int height = getResources().getDimensionPixelSize(R.dimen.main_float_top_permission_warning);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                // Pushes the float below the status bar, since the window draws under a
                // transparent status bar.
                lp.topMargin = ImmersionBar.getStatusBarHeight(this);
                parent.addView(mFloatTopView, lp);
                TextView tips = mFloatTopView.findViewById(R.id.float_title);
                tips.setText(text);

                mFloatTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (click != null) {
                            click.run();
                        }
                    }
                });
                ImageView close = mFloatTopView.findViewById(R.id.float_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing by hand removes the float whatever its tag, then refits the
                        // fragment the same way the action 1 path does.
                        parent.removeView(mFloatTopView);
                        mFloatTopView = null;
                        // Indexing with mSelectFragmentIndex requires a tab to have been selected
                        // first.
                        Fragment currFragment = mFragmentEntries.get(mSelectFragmentIndex).second;
                        fitFragmentWindow(currFragment);
                    }
                });

            } else if (action == 1) {
                //只移除同一tag添加的浮层
                if (mFloatTopView == null || !mFloatTopView.getTag().toString().equals(tag)) {
                    // A remove request from a different tag leaves the existing float in place.
                    return;
                }
                parent.removeView(mFloatTopView);
                mFloatTopView = null;
            } else {
                return;
            }
            // Shared tail for both add and remove, so the fragment's top inset matches whether the
            // float is attached.
            Fragment currFragment = mFragmentEntries.get(mSelectFragmentIndex).second;
            fitFragmentWindow(currFragment);
        }
    }

    /**
     * 获取界面浮层，适配状态栏和浮层背景
     * @param currFragment 当前展示界面
     */
    private void fitFragmentWindow(Fragment currFragment) {
        // The offset is the status bar height, plus the float height while a float is attached.
        // For example, a 24 px status bar and a 40 px float give 64.
        int offset = ImmersionBar.getStatusBarHeight(this);
        if (mFloatTopView != null && mFloatTopView.getParent() != null) {
            offset +=  getResources().getDimensionPixelSize(R.dimen.main_float_top_permission_warning);
        }
        // Fragments that do not implement IFitSystemWindow keep their own layout.
        if (currFragment instanceof IFitSystemWindow) {
            ((IFitSystemWindow)currFragment).fitSystemWindowTop(offset);
        }
    }

    @Override
    public void onBackPressed() {
        // With no tabs (the empty page) or no controller yet, the default back behaviour applies.
        if (mFragmentEntries.size() == 0) {
            super.onBackPressed();
            return;
        }

        if (mNavigationController == null) {
            super.onBackPressed();
            return;
        }
        int position = mNavigationController.getSelected();
        // An out-of-range selection swallows the back press.
        if (position < 0 || position >= mFragmentEntries.size()) {
            return;
        }

        Fragment selectedFragment = mFragmentEntries.get(position).second;
        // Only IBackListener fragments can pass the press on. They do so by returning false, and
        // any other fragment swallows it.
        if (!(selectedFragment instanceof IBackListener)) {
            return;
        }
        if (!((IBackListener) selectedFragment).onBackPressed()) {
            handlerBackPressed();
        }
    }

    private void handlerBackPressed() {
        // When module 3 is a visible tab, back opens the exit dialog instead of leaving. Otherwise
        // it falls back to the superclass behaviour.
        if (isModuleVisible(3)) {
            mBackDialog = new ExitHandlerDialog(this, com.syvotia.base.R.style.BaseDialogTheme);
            mBackDialog.show();

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Chooses the tab to show. The order is the intent's moduleId, then the intent's modulePath,
     * then the configured default path, and index 0 if none is visible. For example, moduleId -1
     * with a modulePath that is a visible tab at index 1 selects 1.
     */
    private void startDefaultTab(boolean firstStart) {
        int index = DEFAULT_SELECTED_INDEX;
        String path = getPathFromModuleId(mStartId);
        if (isPathVisible(path)) {
            //直接启动对应页
            index = getIndexFromPath(path);
        } else if (isPathVisible(mStartModulePath)) {
            index = getIndexFromPath(mStartModulePath);
        } else {
            final String defaultModulePathO = Features.getDefaultSelectedModulePath(getApplicationContext());
            if (isPathVisible(defaultModulePathO)) {
                index = getIndexFromPath(defaultModulePathO);
            }
        }
        //首次启动且默认tab为第一个时，直接调用setSelected
        if (firstStart && index == 0) {
            // Passing old as -1 means no fragment gets a deselected call. mSelectFragmentIndex is
            // set here because this path bypasses the tab listener.
            setSelected(index, -1, false);
            mSelectFragmentIndex = 0;
        } else if (!firstStart && mSelectFragmentIndex == index) {
            // A new intent for the tab already shown only hands the new extras to that fragment.
            setSelectedWithExtra((BaseFragment) mFragmentEntries.get(mSelectFragmentIndex).second);
        } else {
            mNavigationController.setSelect(index, false);
        }
    }

    private void loginReport() {
        // Runs a daily trace report. The login report then runs on the thread pool only when
        // TaskManager says the user is logged in.
        TraceExecutor.reportDaily(this);
        if (TaskManager.isLogin(this)) {
            ThreadPoolUtils.execute(0, new Runnable() {
                @Override
                public void run() {
                    LoginReport.loginReport(MainActivity.this);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            // Replaces the stored intent first, so parseIntent and later setSelectedWithExtra read
            // the new extras.
            setIntent(intent);
            BLog.d(TAG, "onNewIntent intent = " + intent.getExtras());
            parseIntent();
            // Switches tabs only when the request names a visible module or path. Otherwise the
            // current tab stays, and the new extras wait for the next selection.
            if (isModuleVisible(mStartId) || isPathVisible(mStartModulePath)) {
                startDefaultTab(false);
            }
        }
        if (mBackDialog != null && mBackDialog.isShowing()) {
            mBackDialog.dismiss();
        }
        // A tab interstitial ad is offered on every new intent. It is shown when in the
        // foreground, and the next one is requested right after.
        InteractionAdRequest.getInstance().showTabIteractionAd(this,
            new AdCacheRequest.AdRequestCallBack<InteractionExpressAdCallBack>() {
                @Override
                public void onSuccess(final InteractionExpressAdCallBack data) {
                    runForegroundTask(new Runnable() {
                        @Override
                        public void run() {
                            data.showInteractionExpressAd(MainActivity.this);
                            InteractionAdRequest.getInstance().requestMainTabAd(getApplicationContext());
                        }
                    });
                }
            });

    }

    @Override
    protected void onDestroy() {

        // Whole seconds by integer division. For example, 125400 ms is reported as "125".
        long timeLong = System.currentTimeMillis() - mStartTime;
        String time = String.valueOf(timeLong/1000);
        BReport.get().onEvent(this, 0, new BReport.Event.Builder("main_ma_time")
                .addAttrs("time", time).build());
        // Disconnects the bridge before teardown so bridge callbacks no longer reach this
        // instance.
        MainBaseBridge.getInstance().setBridgeConnection(null);
        super.onDestroy();
        InteractionAdRequest.getInstance().destroy();

    }

    /**
     * Module ids 1 through 14 inclusive count as valid. Others skip styling, tab background and
     * reporting.
     */
    private boolean isModuleValid(int module) {
        return module > 0 && module <= 14;
    }

    /**
     * Takes the first module with a matching id. Unknown ids count as not visible.
     */
    private boolean isModuleVisible(int moduleId) {
        for (ModuleData module : mModuleDatas) {
            if (moduleId == module.getId()) {
                return module.isVisible();
            }
        }
        return false;
    }

    /**
     * Null or empty paths are never visible. Only paths that became tabs in initView match.
     */
    private boolean isPathVisible(final String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (Pair<String, Fragment> pair : mFragmentEntries) {
            if (pair.first.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches every module, hidden ones included, and returns null when no module has the id.
     */
    private String getPathFromModuleId(int moduleId) {
        for (ModuleData moduleData : mModuleDatas) {
            if (moduleId == moduleData.getId()) {
                return moduleData.getFragment().getPath();
            }
        }
        return null;
    }

    /**
     * Returns DEFAULT_SELECTED_INDEX on a miss, so a miss cannot be told apart from tab 0. path
     * must be non-null.
     */
    private int getIndexFromPath(String path) {
        for (int i = 0; i < mFragmentEntries.size(); ++i) {
            if (path.equals(mFragmentEntries.get(i).first)) {
                return i;
            }
        }
        return DEFAULT_SELECTED_INDEX;
    }

    private int getIndexFromModuleId(int moduleId) {
        String path = getPathFromModuleId(moduleId);
        if (!TextUtils.isEmpty(path)) {
            return getIndexFromPath(path);
        }

        return DEFAULT_SELECTED_INDEX;
    }

    /**
     * Reverse lookup from a tab index, through its path, to a module id. Returns INVALID_MODULE
     * when no module owns the path. index must be in range.
     */
    private int getModuleIdFromIndex(int index) {
        String path = mFragmentEntries.get(index).first;
        for (ModuleData moduleData : mModuleDatas) {
            if (path.equals(moduleData.getFragment().getPath())) {
                return moduleData.getId();
            }
        }
        return INVALID_MODULE;
    }

    private void initView() {
        // Everything is cleared first, because a retry calls initView again and must not duplicate
        // tabs or icons.
        mFragmentEntries.clear();
        mModuleDatas.clear();
        defaultIcons.clear();
        darkIcons.clear();
        PageNavigationView navigationTabBar = (PageNavigationView) findViewById(R.id.bottom_view);
        PageNavigationView.CustomBuilder option = navigationTabBar.custom();
        List<Fragment> fragments = new ArrayList<>();
        final List<ModuleData> allList = ProductConfig.getModules();
        //保存全部页面信息
        mModuleDatas.addAll(allList);
        for (ModuleData item : allList) {
            FragmentData data = item.getFragment();
            BLog.d(TAG, "ModuleNavigation module:" + data.getTitle() + ", "
                + data.getPath() + ", " + data.getIndex() + ", " + item.isVisible());
            // Only visible modules become tabs. Tab item, fragment, path entry and icons are added
            // together, keeping all five lists index-aligned.
            if (item.isVisible()) {
                data = item.getFragment();
                int normalIcon;
                normalIcon = data.getCheckIcon() == 0 ? data.getIcon() : data.getCheckIcon();
                option.addItem(buildItem(item.getId(), data));
                // The fragment instance is created by router navigation on the module's path.
                Fragment fragment = (Fragment) ARouter.getInstance().build(data.getPath()).navigation();
                Pair<String, Fragment> pair = new Pair<>(data.getPath(), fragment);
                mFragmentEntries.add(pair);
                fragments.add(fragment);
                defaultIcons.add(data.getIcon());
                darkIcons.add(data.getDarkIcon() == 0 ? data.getIcon() : data.getDarkIcon());

            }

        }


        // LoadSir is registered before the content check, so the empty view below has a service to
        // show through.
        setLoadSir(findViewById(R.id.cl_main_view));

        // 没有可显示的页面时显示空界面
        if (mFragmentEntries.size() == 0 || ModuleInitDispatch.getInitModules().size() == 0) {
            showEmpty();
            return;
        }
        // 显示内容界面
        showContent();
        // Built after every item was added. The controller's item positions then match
        // mFragmentEntries.
        mNavigationController = option.build();

        // A single tab hides the bottom bar altogether.
        if (mFragmentEntries.size() == 1) {
            navigationTabBar.setVisibility(View.GONE);
        }

        // With this behaviour only the current page's fragment reaches the resumed state. The
        // others stop at started.
        adapter = new MainPageAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        ViewPager viewPager = (CustomNoTouchViewPager) findViewById(R.id.cv_content_view);
        // The limit is capped at pages minus one. For example, four fragments with a configured
        // limit of 1 give 1.
        viewPager.setOffscreenPageLimit(
            Math.min(Features.getOffScreenPageLimit(1), fragments.size() - 1));
        viewPager.setAdapter(adapter);
        mNavigationController.setupWithViewPager(viewPager);
        adapter.setData(fragments);

        mNavigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onRepeat(int index) {
                BLog.d(TAG, "onRepeat, position=" + index);
            }

            @Override
            public void onSelected(int index, int old, boolean fromClick) {
                BLog.d(TAG, "onSelected, position=" + index + ", old=" + old + ", byUser=" + fromClick);
                setSelected(index, old, fromClick);
                mSelectFragmentIndex = index;
                clearMessage(index);
                if (fromClick) {
                    //tab 页全屏插屏
                    InteractionAdRequest.getInstance().
                        showTabIteractionAd(MainActivity.this, new AdCacheRequest.AdRequestCallBack<InteractionExpressAdCallBack>() {
                            @Override
                            public void onSuccess(InteractionExpressAdCallBack data) {
                                // The ad callback can arrive after the activity is destroyed, so
                                // it returns without showing.
                                if (isDestroyed()) {
                                    return;
                                }
                                data.showInteractionExpressAd(MainActivity.this);
                                InteractionAdRequest.getInstance().requestMainTabAd(MainActivity.this);
                            }
                        });
                }

            }
        });
        // Runs after the listener is registered, so a selection made through the controller
        // reaches setSelected.
        startDefaultTab(true);
    }

    @Override
    public void showEmpty() {
        // The empty view is used when there are no tabs or no initialised modules. The bars are
        // reset because no tab styling will apply.
        if (mLoadService != null) {
            mLoadService.showCallback(EmptyCallback.class);
        }
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.main_color_bar).init();
    }

    @Override
    public void showFailure(String str) {
        if (mLoadService != null) {
            // Before content has ever shown, the error page with retry appears. Afterwards only a
            // toast with str is shown.
            if (!isShowedContent) {
                mLoadService.showCallback(ErrorCallback.class);
            } else {
                ToastUtil.show(this, str);
            }
        }
    }

    @Override
    public void showLoading() {
        if (mLoadService != null) {
            mLoadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showContent() {
        if (mLoadService != null) {
            // Set only when a LoadService exists, so a toast-only failure needs content shown
            // through LoadSir.
            isShowedContent = true;
            mLoadService.showSuccess();
        }
    }

    @Override
    public void dump(@NonNull String prefix, @Nullable FileDescriptor fd, @NonNull PrintWriter writer,
                     @Nullable String[] args) {
        // Appends to the standard activity dump a class-name tree for every window root view found
        // in the process.
        super.dump(prefix, fd, writer, args);
        ArrayList<View> arrayList = getWindowViews();
        for (View view : arrayList) {
            writer.println("======================dump decoreview start===============\n" + view);
            writer.println(dumpViews(view, 1, new StringBuilder()));
            writer.println("======================dump decoreview end=================\n");
        }
    }

    /**
     * Walks children depth-first and writes one class name per line, prefixed by level times 4
     * dashes. Level 1 children get 4 dashes and grandchildren 8. Recursive calls share the
     * builder, and the full text is returned.
     */
    public static String dumpViews(View view, int level, StringBuilder stringBuilder) {
        if (view instanceof ViewGroup) {
            int i = 0;
            while (i < ((ViewGroup) view).getChildCount()) {
                View child = ((ViewGroup) view).getChildAt(i);
                for (int j = 0; j < level * 4; j++) {
                    stringBuilder.append("-");
                }
                stringBuilder.append(child.getClass().getName());
                stringBuilder.append("\n");
                dumpViews(child, level + 1, stringBuilder);
                i++;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the hidden WindowManagerGlobal singleton's mViews field by reflection to get the
     * process's window root views. On any exception the empty list is returned.
     */
    private ArrayList<View> getWindowViews() {
        Class windowManagerGlobal;
        ArrayList<View> mViews = new ArrayList<>();
        try {
            windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getInstanceMethod = windowManagerGlobal.getMethod("getInstance");//得到getInstance方法
            Object instance = getInstanceMethod.invoke(null);//执行getInstance方法，获取对象

            Field mViewsField = windowManagerGlobal.getDeclaredField("mViews");//反射拿到mViews字段
            mViewsField.setAccessible(true);//设置访问权限
            Object obj = mViewsField.get(instance);//执行该字段，获取mViews字段
            mViews = (ArrayList<View>) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mViews;
    }

    /**
     * The checked icon falls back to the normal icon when it is 0. Module 3 gets an icon-only
     * item, and every other module gets an item with its title and select color.
     */
    private BaseTabItem buildItem(int id, FragmentData data) {
        int checkedIcon = data.getCheckIcon() == 0 ? data.getIcon() : data.getCheckIcon();
        if (3 == id) {
            OnlyIconItemView item = new OnlyIconItemView(this);
            item.initialize(data.getIcon(), checkedIcon);
            return item;
        }
        return newItem(
            data.getIcon(),
            checkedIcon,
            data.getTitle(),
            data.getSelectColor()
        );
    }

    private BaseTabItem newItem(int drawable, int checkedDrawable, String text, int checkedColor) {
        NormalItemView item = new NormalItemView(this);
        item.initialize(drawable, checkedDrawable, text);
        // The unchecked text color is the same for all tabs. Only the checked color comes from the
        // module data.
        item.setTextDefaultColor(ColorUtils.getColor(this, R.color.main_bottom_default_color));
        item.setTextCheckedColor(ColorUtils.getColor(this, checkedColor));
        return item;
    }

    private BaseTabItem newItemOnlyIcon(int drawable, int checkedDrawable, String text, int checkedColor) {
        OnlyIconItemView item = new OnlyIconItemView(this);
        item.initialize(drawable, checkedDrawable);
        return item;
    }

    /**
     * Applies one of four bar styles by module id: 6 or 12, 3 or 7, 13, or any other valid id.
     * Invalid ids leave the current bars untouched.
     */
    private void resetStatusBar(int id) {
        BLog.d(TAG, "resetStatusBar id = " + id);
        if (!isModuleValid(id)) {
            return;
        }
        int navigationColor;
        if (6 == id || 12 == id) {
            ImmersionBar.with(this)
                .statusBarColor(R.color.main_color_status)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .navigationBarColor(navigationColor = R.color.main_bottom_select_color_video)
                .init();
        } else if (3 == id || 7 == id) {
            ImmersionBar.with(this)
                .statusBarColor(R.color.main_color_status)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor(navigationColor = R.color.main_color_bar)
                .init();
        } else if (13 == id) {
            ImmersionBar.with(this).statusBarColor(R.color.main_bottom_select_color_wifi)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .navigationBarColor(navigationColor = R.color.main_color_bar)
                .init();
        } else {
            ImmersionBar.with(this).statusBarColor(R.color.main_color_status)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(navigationColor = R.color.main_color_bar)
                .init();
        }
    }

    /**
     * For an in-range position this delivers intent extras, refits the fragment, restyles the tab
     * background and status bar, and reports the change. The old tab's fragment then gets
     * onSelectedChanged(false) if it is in range, and -1 skips that.
     */
    private void setSelected(int position, int old, boolean fromClick) {
        int itemCount = mFragmentEntries.size();
        if (position >= 0 && position < itemCount) {
            Fragment currFragment = mFragmentEntries.get(position).second;
            // The cast requires every tab fragment to extend BaseFragment.
            setSelectedWithExtra((BaseFragment) currFragment);
            //改变选中时转换Fragment位置规范。
            fitFragmentWindow(currFragment);
            int moduleId = getModuleIdFromIndex(position);
            String path = getPathFromModuleId(moduleId);
            setTabBackground(moduleId, position);
            resetStatusBar(moduleId);
            report(moduleId, path, fromClick);
        }
        if (old >= 0 && old < itemCount) {
            Object fragment = mFragmentEntries.get(old).second;
            if (fragment instanceof ISelectedChanged) {
                ((ISelectedChanged) fragment).onSelectedChanged(false);
            }
        }
    }

    private void setSelectedWithExtra(final BaseFragment baseFragment) {
        // Extras reach a fragment once. The intent is cleared after it is read, so later
        // selections pass a null bundle. For example, a launch with moduleId extras gives them to
        // the first tab selected, and the next tab gets null.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
            setIntent(null);
        }
        baseFragment.setSelected(true, bundle);
    }

    private void setTabBackground(int moduleId, int position) {
        if (!isModuleValid(moduleId)) {
            return;
        }
        int i = 0;
        // Modules 6 and 12 get the video background on the selected item and dark icons on every
        // other item. Any other valid module resets every item to its default icon and the default
        // selected color.
        if (6 == moduleId || 12 == moduleId) {
            mNavigationController.setSelectedBackgroundColor(position, R.color.main_bottom_select_color_video);
            for (i = 0; i < mNavigationController.getItemCount(); ++i) {
                if (position != i) {
                    mNavigationController.setDefaultDrawable(i, getResources().getDrawable(darkIcons.get(i)));
                }
            }
        } else {
            mNavigationController.setSelectedBackgroundColor(position, R.color.main_bottom_select_color_default);
            for (i = 0; i < mNavigationController.getItemCount(); ++i) {
                mNavigationController.setDefaultDrawable(i, getResources().getDrawable(defaultIcons.get(i)));
            }
        }
    }

    private void report(int moduleId, String path, boolean fromClick) {
        if (!isModuleValid(moduleId)) {
            return;
        }
        // The event name is built from ConfigData's module name, so each module reports under its
        // own main_show_ event. User clicks add a main_nav_click event carrying the id.
        String event = "main_show_" + ConfigData.getModuleName(moduleId);
        BReport.get().onEvent(this, 0, new BReport.Event.Builder(event).addAttrs("path", path).build());
        if (fromClick) {
            BReport.get()
                .onEvent(this, 0, new BReport.Event.Builder("main_nav_click")
                    .addAttrs("moduleId", String.valueOf(moduleId)).build());
        }
    }

    public static void start(Context context, Intent intent) {
        // Records that the first start is over before launching.
        MmkvHelper.getInstance().getMmkv().encode("base_first_start", false);
        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
        } else {
            // A caller's intent is reused with its extras and retargeted at this activity, so
            // moduleId and modulePath pass through.
            intent.setClass(context, MainActivity.class);
        }
        context.startActivity(intent);
    }
}
