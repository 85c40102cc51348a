/*
 * Declares typed fields for the views of a tab-and-pager screen: a refresh view, a tab strip, a
 * view pager, a top bar with title and search icon, and a waiting view. It also offers static
 * factories for obtaining a binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the same layout resource, using the default component
 * unless one is passed in. bind attaches to a view that has already been inflated. The concrete
 * subclass pulls each view out of the hierarchy and hands it to the constructor.
 */
package com.syvotia.module.callshowbase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.syvotia.module.callshow.R;
import com.syvotia.module.callshowbase.widget.RefreshView;
import com.syvotia.module.callshowbase.widget.WaitingView;
import com.google.android.material.tabs.TabLayout;

@SuppressWarnings("unchecked")
public abstract class CallshowbaseTabViewpagerFragmentBinding extends ViewDataBinding {

    @NonNull
    public final RefreshView refreshView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ViewPager tabViewPager;

    @NonNull
    public final RelativeLayout topBarLayout;

    @NonNull
    public final ImageView topSearch;

    @NonNull
    public final TextView topTitle;

    @NonNull
    public final WaitingView waitingView;

    /**
     * Each field is assigned once here from views the subclass resolved; _localFieldCount is the
     * number of observable fields the binding tracks.
     */
    protected CallshowbaseTabViewpagerFragmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, RefreshView refreshView, TabLayout tabLayout,
        ViewPager tabViewPager, RelativeLayout topBarLayout, ImageView topSearch, TextView topTitle,
        WaitingView waitingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.refreshView = refreshView;
        this.tabLayout = tabLayout;
        this.tabViewPager = tabViewPager;
        this.topBarLayout = topBarLayout;
        this.topSearch = topSearch;
        this.topTitle = topTitle;
        this.waitingView = waitingView;
    }

    @NonNull
    public static CallshowbaseTabViewpagerFragmentBinding inflate(
        @NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the result is not attached and no parent layout params are
        // applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CallshowbaseTabViewpagerFragmentBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot) {
        // When attachToRoot is true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CallshowbaseTabViewpagerFragmentBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        return (CallshowbaseTabViewpagerFragmentBinding) ViewDataBinding
            .inflateInternal(inflater, R.layout.callshowbase_tab_viewpager_fragment, root,
                attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static CallshowbaseTabViewpagerFragmentBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (CallshowbaseTabViewpagerFragmentBinding) ViewDataBinding
            .inflateInternal(inflater, R.layout.callshowbase_tab_viewpager_fragment, null, false,
                component);
    }

    public static CallshowbaseTabViewpagerFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CallshowbaseTabViewpagerFragmentBinding bind(
        @NonNull View view, @Nullable Object component) {
        // The view must be the root of the callshowbase_tab_viewpager_fragment layout, so that the
        // binding looked up is of this type.
        return (CallshowbaseTabViewpagerFragmentBinding) bind(component, view,
            R.layout.callshowbase_tab_viewpager_fragment);
    }
}
