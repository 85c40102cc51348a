package com.syvotia.main.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;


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
}
