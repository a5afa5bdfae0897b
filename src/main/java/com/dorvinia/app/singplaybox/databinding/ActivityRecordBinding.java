/*
 * Gives typed access to the activity_record layout: each static inflate or bind call passes
 * R.layout.activity_record and a binding component to ViewDataBinding, which builds the concrete
 * subclass whose constructor fills recordBaseFrame. The short overloads add DataBindingUtil's
 * default component and forward to the deprecated ones. The view model is stored by the subclass's
 * setViewModel and read back through getViewModel.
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

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.base.BaseViewModel;

/**
 * Typed view holder for activity_record. Its only view is the root frame that hosts RecordFragment.
 */
public abstract class ActivityRecordBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout recordBaseFrame;

  @Bindable
  protected BaseViewModel mViewModel;

  protected ActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout recordBaseFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    // Final, so it is set once here; the shown subclass passes slot 0 of its mapped views, which
    // is the layout root itself.
    this.recordBaseFrame = recordBaseFrame;
  }

  public abstract void setViewModel(@Nullable BaseViewModel viewModel);

  @Nullable
  public BaseViewModel getViewModel() {
    // Returns whatever setViewModel last stored, or null before any call.
    return mViewModel;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // With a null parent nothing is attached, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, null, false, component);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    return ViewDataBinding.<ActivityRecordBinding>inflateInternal(inflater, R.layout.activity_record, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordBinding bind(@NonNull View view, @Deprecated Object component) {
    // The cast assumes the view's layout is activity_record; bind looks up the binding for that
    // layout id.
    return ((ActivityRecordBinding)bind(component, view, R.layout.activity_record));
  }
}
