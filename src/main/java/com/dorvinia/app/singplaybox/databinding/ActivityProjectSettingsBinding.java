/*
 * Gives typed access to the image list, progress bar, title and artist edit fields, reorder
 * tooltip and toolbar of activity_project_settings, and holds a view model reference. Every
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with this layout id.
 * The short forms pass DataBindingUtil's default component. ActivityProjectSettingsBindingImpl
 * finds the views by id through mapBindings and passes them into the constructor here. Its
 * setViewModel only stores the reference, so no view updates follow from it.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.ProjectSettingsActivityViewModel;

/**
 * Typed view holder for activity_project_settings. Fields and constructor parameters follow name
 * order, not their order in the layout.
 */
public abstract class ActivityProjectSettingsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView lstImages;

  @NonNull
  public final ProgressBar progressImagesUpdate;

  @NonNull
  public final EditText projectSettingArtist;

  @NonNull
  public final TextView projectSettingReorderTooltip;

  @NonNull
  public final EditText projectSettingTitle;

  @NonNull
  public final MaterialToolbar topAppBar;

  /**
   * Null until setViewModel runs. getViewModel returns it unchanged.
   */
  @Bindable
  protected ProjectSettingsActivityViewModel mViewModel;

  /**
   * The subclass fills these from its mapBindings slots: lstImages is slot 4, the progress bar 6,
   * artist 3, the tooltip 5, title 2 and the toolbar 1. Slot order therefore differs from this
   * parameter order.
   */
  protected ActivityProjectSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView lstImages, ProgressBar progressImagesUpdate,
      EditText projectSettingArtist, TextView projectSettingReorderTooltip,
      EditText projectSettingTitle, MaterialToolbar topAppBar) {
    // A local field count of 1 gives the base class one observer slot, used by the view model at
    // id 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.lstImages = lstImages;
    this.progressImagesUpdate = progressImagesUpdate;
    this.projectSettingArtist = projectSettingArtist;
    this.projectSettingReorderTooltip = projectSettingReorderTooltip;
    this.projectSettingTitle = projectSettingTitle;
    this.topAppBar = topAppBar;
  }

  public abstract void setViewModel(@Nullable ProjectSettingsActivityViewModel viewModel);

  @Nullable
  public ProjectSettingsActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityProjectSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // With a null parent and false, the view gets default layout params and is left detached.
    return ViewDataBinding.<ActivityProjectSettingsBinding>inflateInternal(inflater, R.layout.activity_project_settings, null, false, component);
  }

  @NonNull
  public static ActivityProjectSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // root only lends layout params unless attachToRoot is true.
    return ViewDataBinding.<ActivityProjectSettingsBinding>inflateInternal(inflater, R.layout.activity_project_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProjectSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectSettingsBinding bind(@NonNull View view, @Deprecated Object component) {
    // The result is cast to this type, so the view must come from activity_project_settings.
    return ((ActivityProjectSettingsBinding)bind(component, view, R.layout.activity_project_settings));
  }
}
