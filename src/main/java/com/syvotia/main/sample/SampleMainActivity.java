/*
 * Debug launcher that lists build information and one button per configured module. initViews
 * makes one of three choices. If login must come first, it opens the login route for result 1000.
 * Otherwise, if configuration has not loaded successfully, it shows loading, loads it and then
 * builds the items. If configuration is already loaded, it builds the items at once.
 * onActivityResult resumes the load after a successful login and closes the screen on any other
 * result. Each module button initialises that module if needed, then opens FragmentLoaderActivity
 * with the module's FragmentData.
 */
package com.syvotia.main.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.syvotia.base.activity.MvvmBaseActivity;
import com.syvotia.base.utils.ModuleUtils;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.AppSpec;
import com.syvotia.common.utils.BLog;
import com.syvotia.main.R;
import com.syvotia.main.application.ModuleInitDispatch;
import com.syvotia.main.model.ConfigModel;
import com.syvotia.main.product.Features;
import com.syvotia.main.product.FragmentData;
import com.syvotia.main.product.ModuleData;
import com.syvotia.main.product.ProductConfig;
import com.norrinix.reaper.BumpVersion;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.List;

@Keep
public class SampleMainActivity extends MvvmBaseActivity {
    private LinearLayout mContainer;
    private ViewGroup mParent;

    @Override
    protected int getBindingVariable() {
        // No binding variable or view model is supplied; the content is built by hand in
        // initItems.
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity_sample;
    }

    @Override
    protected IMvvmBaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.navigationBarColor(R.color.main_setting_background);
        immersionBar.statusBarColor(R.color.main_color_bar);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
        initViews();
    }

    private void initViews() {
        mParent = findViewById(R.id.parent);
        mContainer = findViewById(R.id.container);
        // Registers mParent with the base activity's load-state views, which showLoading and
        // showContent then switch.
        setLoadSir(mParent);
        // Request code 1000 is matched in onActivityResult to continue after login.
        if (Features.showLoginFirst(this)) {
            ARouter.getInstance()
                    .build("/user/Login")
                    .withTransition(0, 0)
                    .navigation(this, 1000);
        } else if (!ConfigModel.getInstance().isLoadSuccess()) {
            showLoading();
            // The boolean outcome is ignored, so items are built whether the load succeeded or
            // failed.
            ConfigModel.getInstance().getConfigDataAndInit(getApplicationContext(), b -> {
                initItems();
            });
        } else {
            initItems();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading();
                ConfigModel.getInstance().getConfigDataAndInit(getApplicationContext(), b -> {
                    initItems();
                });
            } else {
                // Any result other than RESULT_OK, such as backing out of login, closes this
                // screen.
                finish();
            }
        }
    }

    @Override
    protected void onRetryBtnClick() {

    }

    /**
     * Appends views to mContainer and does not clear it first; each call adds a full new set of
     * buttons.
     */
    private void initItems() {
        showContent();

        Button appCodeBtn = new Button(getApplicationContext());
        appCodeBtn.setAllCaps(false);
        appCodeBtn.setText("AppCode : " + AppUtils.getAppVersionCode());
        mContainer.addView(appCodeBtn);

        Button channelBtn = new Button(getApplicationContext());
        channelBtn.setAllCaps(false);
        channelBtn.setText("AppChannel : " + AppSpec.getAppChannel());
        mContainer.addView(channelBtn);

        Button wbBtn = new Button(getApplicationContext());
        // BumpVersion.value() is shown as returned.
        wbBtn.setText("WaiHui : " + BumpVersion.value());
        mContainer.addView(wbBtn);

        Button updateBtn = new Button(getApplicationContext());
        updateBtn.setAllCaps(false);
        updateBtn.setText("UpdateAppId : " + AppSpec.getUpdateAppId() + "\nAppKey : " + AppSpec.getUpdateAppKey());
        mContainer.addView(updateBtn);

        Button baseSDKVerBtn = new Button(getApplicationContext());
        baseSDKVerBtn.setText("BaseSDK : " + getBaseSDKVersion());
        mContainer.addView(baseSDKVerBtn);

        Button mainSDKVerBtn = new Button(getApplicationContext());
        mainSDKVerBtn.setText("MainSDK : " + getMainSDKVersion());
        mContainer.addView(mainSDKVerBtn);

        List<ModuleData> moduleDataList = ProductConfig.getModules();
        // Buttons appear in the order ProductConfig returns modules.
        for (ModuleData module : moduleDataList) {
            final FragmentData data = module.getFragment();
            BLog.d("ModuleNavigation", "module:" + data.getTitle() + ", " + data.getPath() + ", " + data.getIndex() + ", " + module.isVisible());
            Button sampleButton = new Button(getApplicationContext());
            // The version name is appended directly after the title, with no separator.
            sampleButton.setText(data.getTitle() + getVersionName(module.getId()));
            mContainer.addView(sampleButton);

            sampleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Initialises the module first, so it is ready before its fragment is built by
                    // route.
                    initInvisibleModule(module);
                    // "fragmentData" must match the key the generated injector reads.
                    ARouter.getInstance().build("/sample/LoaderFragment")
                            .withParcelable("fragmentData", data)
                            .navigation();
                }
            });
        }
    }

    /**
     * 初始化尚未初始化过的指定模块，并保存已初始化的模块id
     */
    private void initInvisibleModule(ModuleData moduleData) {
        // Finds the IModuleInit whose id matches the module, and initialises it only if
        // ModuleInitDispatch has not recorded it.
        List<IModuleInit> modules = ModuleUtils.getAllModules(getApplicationContext());
        for (IModuleInit moduleInit : modules) {
            if (moduleData.getId() == moduleInit.getModuleId() && !ModuleInitDispatch.isModuleInit(moduleData.getId())) {
                try {
                    // Passes null where the dispatch path may pass a server response.
                    moduleInit.onInit(getApplication(), null);
                    ModuleInitDispatch.addInitModule(moduleData.getId());
                } catch (Error | Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Saves the recorded ids after every click, even when nothing new was initialised.
        ModuleInitDispatch.saveInitModuleIds();
    }

    private String getBaseSDKVersion() {
        try {
            // Reads VERSION_NAME by reflection. A missing class or field, or a non-String value,
            // ends in the catch and yields "".
            Class<?> clazz = Class.forName("com.syvotia.base.BuildConfig");
            Field field = clazz.getField("VERSION_NAME");
            return (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getMainSDKVersion() {
        try {
            // Same reflective lookup as getBaseSDKVersion, against the main module's BuildConfig.
            Class<?> clazz = Class.forName("com.syvotia.main.BuildConfig");
            Field field = clazz.getField("VERSION_NAME");
            return (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getVersionName(int moduleId) {
        return ModuleUtils.getVersionName(moduleId);
    }
}
