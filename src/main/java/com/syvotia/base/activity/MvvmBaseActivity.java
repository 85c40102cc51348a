package com.syvotia.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.syvotia.base.loadsir.EmptyCallback;
import com.syvotia.base.loadsir.ErrorCallback;
import com.syvotia.base.loadsir.LoadingCallback;
import com.syvotia.base.viewmodel.IMvvmBaseViewModel;

/**
 * Activity whose layout is data-bound, with the view model under getBindingVariable() (0: none),
 * and LoadSir pages over the view given to setLoadSir.
 */
public abstract class MvvmBaseActivity<V extends ViewDataBinding, VM extends IMvvmBaseViewModel>
        extends AppCompatActivity implements IBaseView {

    protected V viewDataBinding;
    protected VM viewModel;
    private LoadService mLoadService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getViewModel();
        viewDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
        if (viewDataBinding != null) {
            if (getBindingVariable() > 0) {
                viewDataBinding.setVariable(getBindingVariable(), viewModel);
            }
            viewDataBinding.executePendingBindings();
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getBindingVariable();

    protected abstract VM getViewModel();

    protected abstract void onRetryBtnClick();

    /**
     * Puts the LoadSir pages over view; a tap on the failure page calls onRetryBtnClick.
     */
    public void setLoadSir(View view) {
        mLoadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onRetryBtnClick();
            }
        });
    }

    @Override
    public void showContent() {
        if (mLoadService != null) {
            mLoadService.showSuccess();
        }
    }

    @Override
    public void showLoading() {
        if (mLoadService != null) {
            mLoadService.showCallback(LoadingCallback.class);
        }
    }

    @Override
    public void showEmpty() {
        if (mLoadService != null) {
            mLoadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public void showFailure(String message) {
        if (mLoadService != null) {
            mLoadService.showCallback(ErrorCallback.class);
        }
    }
}
