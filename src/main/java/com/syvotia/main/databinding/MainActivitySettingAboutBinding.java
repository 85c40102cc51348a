/*
 * Exposes the eight views of the main_activity_setting_about layout as public final fields, with
 * static factories that inflate the layout or bind an already inflated tree. Each overload without
 * a component fills in DataBindingUtil.getDefaultComponent() and forwards to the overload that
 * takes one, which passes the layout id to ViewDataBinding. The protected constructor receives the
 * located views from a subclass, which decides where each one comes from in the tree.
 */
package com.syvotia.main.databinding;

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

import com.syvotia.main.R;

public abstract class MainActivitySettingAboutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout about;

  @NonNull
  public final ImageView icon;

  /**
   * The layout's top element; the subclass fills it from slot 0 of its bindings array.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView topBarIcon;

  @NonNull
  public final TextView topBarTitle;

  /**
   * Arguments follow the field order, not the layout order; three RelativeLayouts, two ImageViews
   * and three TextViews share types, so a misordered call still compiles but wires the wrong
   * views.
   */
  protected MainActivitySettingAboutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout about, ImageView icon, RelativeLayout parent,
      TextView subTitle, TextView title, RelativeLayout topBar, ImageView topBarIcon,
      TextView topBarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.icon = icon;
    this.parent = parent;
    this.subTitle = subTitle;
    this.title = title;
    this.topBar = topBar;
    this.topBarIcon = topBarIcon;
    this.topBarTitle = topBarTitle;
  }

  @NonNull
  public static MainActivitySettingAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivitySettingAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the tree is added to root and root provides
    // layout params.
    return ViewDataBinding.<MainActivitySettingAboutBinding>inflateInternal(inflater, R.layout.main_activity_setting_about, root, attachToRoot, component);
  }

  @NonNull
  public static MainActivitySettingAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivitySettingAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation: the caller must place the returned root into a hierarchy itself.
    return ViewDataBinding.<MainActivitySettingAboutBinding>inflateInternal(inflater, R.layout.main_activity_setting_about, null, false, component);
  }

  public static MainActivitySettingAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivitySettingAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a main_activity_setting_about tree; the layout id here selects
    // the binding class the cast expects.
    return (MainActivitySettingAboutBinding)bind(component, view, R.layout.main_activity_setting_about);
  }
}
