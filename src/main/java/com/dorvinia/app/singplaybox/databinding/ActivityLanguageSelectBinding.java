/*
 * Gives typed access to the language list and toolbar of activity_language_select, and holds a
 * view model reference. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with this layout id. The shorter overloads pass
 * DataBindingUtil's default component. ActivityLanguageSelectBindingImpl supplies the concrete
 * setViewModel, which only stores the reference, so setting it changes nothing in the views.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.AboutViewModel;

/**
 * Typed view holder for activity_language_select. It shares AboutViewModel with the About screen.
 */
public abstract class ActivityLanguageSelectBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final MaterialToolbar languageTopAppBar;

  /**
   * Written only by the subclass's setViewModel. getViewModel hands it back as is, so it is null
   * until that runs.
   */
  @Bindable
  protected AboutViewModel mViewModel;

  protected ActivityLanguageSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView languageList, MaterialToolbar languageTopAppBar) {
    // The subclass passes 1 here, giving the base class one observer slot, for the view model at
    // local id 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.languageList = languageList;
    this.languageTopAppBar = languageTopAppBar;
  }

  public abstract void setViewModel(@Nullable AboutViewModel viewModel);

  @Nullable
  public AboutViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // With a null parent and false, the view gets default layout params and stays detached.
    return ViewDataBinding.<ActivityLanguageSelectBinding>inflateInternal(inflater, R.layout.activity_language_select, null, false, component);
  }

  @NonNull
  public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // root only supplies layout params unless attachToRoot is true, and then the view is added to
    // it.
    return ViewDataBinding.<ActivityLanguageSelectBinding>inflateInternal(inflater, R.layout.activity_language_select, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLanguageSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLanguageSelectBinding bind(@NonNull View view, @Deprecated Object component) {
    // The result is cast to this type, so the view should come from activity_language_select.
    return ((ActivityLanguageSelectBinding)bind(component, view, R.layout.activity_language_select));
  }
}
