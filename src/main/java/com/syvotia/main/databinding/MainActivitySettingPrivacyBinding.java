package com.syvotia.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalrira.androidx.widget.QkSwitch;

/**
 * Holds the views of R.layout.main_activity_setting_privacy. All seven fields are set once in the constructor.
 */
public abstract class MainActivitySettingPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final QkSwitch checkBoxFileSetting;

  @NonNull
  public final RelativeLayout parent;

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

  /**
   * Views are passed by position, in alphabetical field order.
   */
  protected MainActivitySettingPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QkSwitch checkBoxFileSetting, RelativeLayout parent, TextView textBottom, TextView textTop, RelativeLayout topBar, ImageView topBarIcon, TextView topBarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxFileSetting = checkBoxFileSetting;
    this.parent = parent;
    this.textBottom = textBottom;
    this.textTop = textTop;
    this.topBar = topBar;
    this.topBarIcon = topBarIcon;
    this.topBarTitle = topBarTitle;
  }
}
