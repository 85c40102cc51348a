/*
 * Exposes the two views of the main_activity_sample layout as public fields and provides static
 * factories to inflate that layout or bind an existing tree built from it. Overloads without a
 * component fall back to DataBindingUtil.getDefaultComponent(), then delegate to ViewDataBinding
 * with the layout id. A subclass supplies the located views through the protected constructor.
 */
package com.syvotia.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvotia.main.R;

public abstract class MainActivitySampleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  /**
   * Top element of the layout; the subclass takes it from slot 0 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Order matters: container first, then the root parent, as the subclass passes them.
   */
  protected MainActivitySampleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, ConstraintLayout parent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.parent = parent;
  }

  @NonNull
  public static MainActivitySampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivitySampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the result to root only when attachToRoot is true and root is non-null.
    return ViewDataBinding.<MainActivitySampleBinding>inflateInternal(inflater, R.layout.main_activity_sample, root, attachToRoot, component);
  }

  @NonNull
  public static MainActivitySampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainActivitySampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the result is detached and must be added to a hierarchy by the
    // caller.
    return ViewDataBinding.<MainActivitySampleBinding>inflateInternal(inflater, R.layout.main_activity_sample, null, false, component);
  }

  public static MainActivitySampleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainActivitySampleBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view that is the root of a main_activity_sample tree.
    return (MainActivitySampleBinding)bind(component, view, R.layout.main_activity_sample);
  }
}
