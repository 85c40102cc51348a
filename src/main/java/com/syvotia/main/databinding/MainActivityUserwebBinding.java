package com.syvotia.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvotia.main.R;


/**
 * Holds the views of R.layout.main_activity_userweb. All three fields are set once in the constructor.
 */
public abstract class MainActivityUserwebBinding extends ViewDataBinding {
  @NonNull
  public final ImageView goBack;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout webviewLayout;

  /**
   * Views are passed by position, in alphabetical field order.
   */
  protected MainActivityUserwebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView goBack, TextView title, LinearLayout webviewLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goBack = goBack;
    this.title = title;
    this.webviewLayout = webviewLayout;
  }

  @NonNull
  public static MainActivityUserwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityUserwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MainActivityUserwebBinding>inflateInternal(inflater, R.layout.main_activity_userweb, root, attachToRoot, component);
  }

  @NonNull
  public static MainActivityUserwebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivityUserwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MainActivityUserwebBinding>inflateInternal(inflater, R.layout.main_activity_userweb, null, false, component);
  }

  public static MainActivityUserwebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivityUserwebBinding bind(@NonNull View view, @Nullable Object component) {
    return (MainActivityUserwebBinding)bind(component, view, R.layout.main_activity_userweb);
  }
}
