/*
 * A sample launcher screen that lists each registered product module as a button and opens the
 * chosen module's fragment. initViews first checks login: when login is needed it starts the login
 * route with request code 1000, and onActivityResult then either loads the modules or finishes.
 * Otherwise it loads the modules through ModuleLoader unless they are already loaded, and
 * initItems builds the buttons. A click runs the module's initializer when ModuleInitDispatch has
 * not yet recorded it, then routes to FragmentLoaderActivity with that module's FragmentData.
 */
package com.syvotia.sample;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvotia.base.R;
import com.syvotia.base.activity.MvvmBaseActivity;
import com.syvotia.base.base.BaseApplication;
import com.syvotia.base.viewmodel.BaseViewModel;
import com.syvotia.common.IModuleInit;
import com.syvotia.common.utils.BLog;
import com.syvotia.main.application.ModuleInitDispatch;
import com.syvotia.main.loader.ModuleLoader;
import com.syvotia.main.product.FragmentData;
import com.syvotia.main.product.LoginGuard;
import com.syvotia.main.product.ProductModule;
import com.syvotia.main.product.ProductRegistry;

import java.lang.reflect.Field;
import java.util.List;

@Keep
public class SampleMainActivity extends MvvmBaseActivity {

    private LinearLayout mContainer;
    private ViewGroup mParent;

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return com.garvora.callshow.R.layout.activity_main;
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }

    @Override
    protected void onRetryBtnClick() {

    }

    /**
     * Maps module ids 6, 3, 4 and 7 to a BuildConfig class and reads its public static
     * VERSION_NAME. For any other id the class name stays empty, so Class.forName throws and the
     * exception is printed. The same happens when the class is absent, and the empty result leaves
     * the button title unchanged.
     */
    private String getVersionName(int moduleId) {
        String buildConfig = "";
        if (6 == moduleId) {
            buildConfig = "com.syvotia.videofeed.BuildConfig";
        } else if (3 == moduleId) {
            buildConfig = "com.syvotia.task.BuildConfig";
        } else if (4 == moduleId) {
            buildConfig = "com.syvotia.scratch.BuildConfig";
        } else if (7 == moduleId) {
            buildConfig = "com.dalrira.news.BuildConfig";
        }
        String versionName = "";
        try {
            Class<?> clazz = Class.forName(buildConfig);
            Field field = clazz.getField("VERSION_NAME");
            // The field is static, so no instance is passed.
            versionName = (String) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }



    /**
     * Runs onInit for every initializer whose id matches the module, unless ModuleInitDispatch
     * already lists that id. An id is recorded only when onInit returns without throwing, so a
     * failing initializer is tried again on the next click. Errors are caught along with
     * exceptions and printed instead of propagating.
     */
    private void initInvisibleModule(ProductModule module) {
        List<IModuleInit> moduleInits = BaseApplication.getInstance().getModuleInits();
        for (IModuleInit moduleInit : moduleInits) {
            if (module.getModuleId() == moduleInit.getModuleId()) {
                if (!ModuleInitDispatch.isModuleInit(module.getModuleId())) {
                    try {
                        moduleInit.onInit(BaseApplication.getInstance(), null);
                        ModuleInitDispatch.addInitModule(module.getModuleId());
                    } catch (Error | Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The recorded ids are saved after the loop even when nothing new was initialized.
        ModuleInitDispatch.saveInitModuleIds();
    }

    /**
     * Swaps the loading view for content and adds one button per module, in the order the registry
     * returns them.
     */
    private void initItems () {
        showContent();
        for (ProductModule module: ProductRegistry.getInstance().getModules()) {
            final FragmentData data = module.getFragmentData();
            BLog.d("ModuleNavigation", "module:" + data.getTitle() + ", " + data.getPath() + ", " + data.getIndex() + ", " + module.getState());
            Button button = new Button(getApplicationContext());
            button.setText(data.getTitle() + getVersionName(module.getModuleId()));
            mContainer.addView(button);

            ProductRegistry.getInstance().getModules();

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 初始化相关模块
                    initInvisibleModule(module);

                    // The path matches the @Route on FragmentLoaderActivity, and the extra key
                    // matches its @Autowired field name, so the data arrives there by injection.
                    ARouter.getInstance().build("/sample/LoaderFragment")
                            .withParcelable("fragmentData",data).navigation();
                }
            });
        }
    }

    private void initViews() {
        mParent = findViewById(R.id.parent);
        mContainer = findViewById(R.id.container);

        setLoadSir(mParent);

        // Request code 1000 is the one onActivityResult checks, and the zero transition arguments
        // start the login screen without custom animations.
        if (LoginGuard.needsLogin(this)) {
            ARouter.getInstance().build("/user/Login")
                    .withTransition(0,0)
                    .navigation(this,1000);
        } else {
            // When the modules are already loaded, the buttons are built at once; otherwise the
            // loading view shows until the load callback builds them.
            if (!ModuleLoader.getInstance().isLoaded()) {
                showLoading();
                ModuleLoader.getInstance().load(getApplicationContext(), result -> initItems());
            } else {
                initItems();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            // After a successful login the modules are loaded without checking isLoaded first; any
            // other result closes this screen.
            if (resultCode == RESULT_OK) {
                showLoading();
                ModuleLoader.getInstance().load(getApplicationContext(), result -> initItems());
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

    }
}
