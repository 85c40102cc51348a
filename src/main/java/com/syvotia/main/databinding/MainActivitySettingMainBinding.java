/*
 * Exposes the thirty-one views of the main_activity_setting_main layout as public final fields and
 * offers static factories that inflate the layout or bind an already inflated tree. Overloads
 * without a component argument supply DataBindingUtil.getDefaultComponent() and forward to the
 * variant that takes one, which passes the layout id to ViewDataBinding. Fields form repeated
 * groups of a RelativeLayout container with an ImageView and a TextView, alongside a list, a
 * switch and top bar views. A subclass locates each view and hands all of them to the protected
 * constructor in one call.
 */
package com.syvotia.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.syvotia.main.R;
import com.dalrira.androidx.widget.QkSwitch;

public abstract class MainActivitySettingMainBinding extends ViewDataBinding {
  /**
   * A RelativeLayout row followed by its ImageView and TextView; several later groups repeat this
   * three-field pattern.
   */
  @NonNull
  public final RelativeLayout aboutSetting;

  @NonNull
  public final ImageView aboutSettingNext;

  @NonNull
  public final TextView aboutSettingTitle;

  /**
   * The only field whose type comes from a library outside the platform and androidx, so using it
   * requires that widget library on the classpath.
   */
  @NonNull
  public final QkSwitch checkBoxFileSetting;

  @NonNull
  public final RelativeLayout license;

  @NonNull
  public final ImageView licenseNext;

  @NonNull
  public final LinearLayout licensePrivacy;

  @NonNull
  public final TextView licenseTitle;

  /**
   * Inflation only creates the RecyclerView; it shows nothing until the caller sets a layout
   * manager and an adapter.
   */
  @NonNull
  public final RecyclerView mainSettingList;

  @NonNull
  public final RelativeLayout outLayout;

  @NonNull
  public final TextView outTitle;

  /**
   * Root element type of this layout, unlike the RelativeLayout and LinearLayout rows it contains.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final RelativeLayout privacy;

  @NonNull
  public final RelativeLayout privacyPolicy;

  @NonNull
  public final ImageView privacyPolicyNext;

  @NonNull
  public final TextView privacyPolicyTitle;

  @NonNull
  public final RelativeLayout privacySetting;

  @NonNull
  public final ImageView privacySettingNext;

  @NonNull
  public final TextView privacySettingTitle;

  /**
   * Two plain TextViews that belong to none of the row groups.
   */
  @NonNull
  public final TextView textBottom;

  @NonNull
  public final TextView textTop;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView topBarIcon;

  @NonNull
  public final TextView topBarTitle;

  @NonNull
  public final RelativeLayout updatecheck;

  @NonNull
  public final ImageView updatecheckNext;

  @NonNull
  public final TextView updatecheckTitle;

  /**
   * This group holds two TextViews and an icon inside one RelativeLayout, rather than the single
   * title of the other rows.
   */
  @NonNull
  public final RelativeLayout userInfo;

  @NonNull
  public final ImageView userInfoIcon;

  @NonNull
  public final TextView userInfoId;

  @NonNull
  public final TextView userInfoTitle;

  /**
   * Parameters follow field order, which is alphabetical; many share a type, such as eight
   * RelativeLayouts, six ImageViews and eleven TextViews, so any misordered argument compiles but
   * binds the wrong view.
   */
  protected MainActivitySettingMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout aboutSetting, ImageView aboutSettingNext,
      TextView aboutSettingTitle, QkSwitch checkBoxFileSetting, RelativeLayout license,
      ImageView licenseNext, LinearLayout licensePrivacy, TextView licenseTitle,
      RecyclerView mainSettingList, RelativeLayout outLayout, TextView outTitle,
      ConstraintLayout parent, RelativeLayout privacy, RelativeLayout privacyPolicy,
      ImageView privacyPolicyNext, TextView privacyPolicyTitle, RelativeLayout privacySetting,
      ImageView privacySettingNext, TextView privacySettingTitle, TextView textBottom,
      TextView textTop, RelativeLayout topBar, ImageView topBarIcon, TextView topBarTitle,
      RelativeLayout updatecheck, ImageView updatecheckNext, TextView updatecheckTitle,
      RelativeLayout userInfo, ImageView userInfoIcon, TextView userInfoId,
      TextView userInfoTitle) {
    // The base constructor runs before any field here is assigned, so base-class code called
    // during it cannot see these views.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutSetting = aboutSetting;
    this.aboutSettingNext = aboutSettingNext;
    this.aboutSettingTitle = aboutSettingTitle;
    this.checkBoxFileSetting = checkBoxFileSetting;
    this.license = license;
    this.licenseNext = licenseNext;
    this.licensePrivacy = licensePrivacy;
    this.licenseTitle = licenseTitle;
    this.mainSettingList = mainSettingList;
    this.outLayout = outLayout;
    this.outTitle = outTitle;
    this.parent = parent;
    this.privacy = privacy;
    this.privacyPolicy = privacyPolicy;
    this.privacyPolicyNext = privacyPolicyNext;
    this.privacyPolicyTitle = privacyPolicyTitle;
    this.privacySetting = privacySetting;
    this.privacySettingNext = privacySettingNext;
    this.privacySettingTitle = privacySettingTitle;
    this.textBottom = textBottom;
    this.textTop = textTop;
    this.topBar = topBar;
    this.topBarIcon = topBarIcon;
    this.topBarTitle = topBarTitle;
    this.updatecheck = updatecheck;
    this.updatecheckNext = updatecheckNext;
    this.updatecheckTitle = updatecheckTitle;
    this.userInfo = userInfo;
    this.userInfoIcon = userInfoIcon;
    this.userInfoId = userInfoId;
    this.userInfoTitle = userInfoTitle;
  }

  @NonNull
  public static MainActivitySettingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivitySettingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated tree joins root, which also
    // supplies layout params.
    return ViewDataBinding.<MainActivitySettingMainBinding>inflateInternal(inflater, R.layout.main_activity_setting_main, root, attachToRoot, component);
  }

  @NonNull
  public static MainActivitySettingMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivitySettingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the returned tree is detached and must be added to a hierarchy by
    // the caller.
    return ViewDataBinding.<MainActivitySettingMainBinding>inflateInternal(inflater, R.layout.main_activity_setting_main, null, false, component);
  }

  public static MainActivitySettingMainBinding bind(@NonNull View view) {
    // Uses the default component, which stays null unless one was registered through
    // DataBindingUtil.setDefaultComponent.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivitySettingMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a main_activity_setting_main tree, since the layout id chooses
    // which binding class is built.
    return (MainActivitySettingMainBinding)bind(component, view, R.layout.main_activity_setting_main);
  }
}
