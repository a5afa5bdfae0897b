/*
 * Gives callers the views of activity_edit as fields, along with the view model, and creates or
 * attaches bindings for that layout. Each inflate or bind overload without a component argument
 * passes DataBindingUtil's default component to the overload that takes one. Those overloads hand
 * R.layout.activity_edit to ViewDataBinding, which builds the matching implementation.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.EditActivityViewModel;

/**
 * Binding for the activity_edit layout: the frame that holds the practice, record and make-video
 * tabs, and the bottom navigation that switches them.
 */
public abstract class ActivityEditBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final FrameLayout editFrameLayout;

  @Bindable
  protected EditActivityViewModel mViewModel;

  protected ActivityEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigationView,
      FrameLayout editFrameLayout) {
    // _localFieldCount is how many observable objects the subclass can register;
    // ActivityEditBindingImpl passes 1, for the view model.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigationView = bottomNavigationView;
    this.editFrameLayout = editFrameLayout;
  }

  /**
   * ActivityEditBindingImpl implements this by storing the field only, with no dirty bit and no
   * rebind.
   */
  public abstract void setViewModel(@Nullable EditActivityViewModel viewModel);

  @Nullable
  public EditActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns whatever was set with DataBindingUtil.setDefaultComponent, or
    // null if nothing was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditBinding>inflateInternal(inflater, R.layout.activity_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Here there is no parent and nothing is attached. The root comes back on its own for the
    // caller to place, for example with setContentView.
    return ViewDataBinding.<ActivityEditBinding>inflateInternal(inflater, R.layout.activity_edit, null, false, component);
  }

  /**
   * The view must have been inflated from activity_edit, because the overload casts
   * the result to this binding type.
   */
  public static ActivityEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditBinding)bind(component, view, R.layout.activity_edit);
  }
}
