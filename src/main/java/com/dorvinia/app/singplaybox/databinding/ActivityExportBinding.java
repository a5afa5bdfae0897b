/*
 * Gives typed access to the activity_export layout: export and cancel buttons, three quality
 * buttons inside a ConstraintLayout, a preview ImageView, a ProgressBar, an info TextView, and the
 * app bar with its toolbar. The constructor fixes each view into a final field. Every inflate and
 * bind overload ends in the base-class entry points with this layout id. The view model is held in
 * mViewModel; the subclass assigns it and getViewModel reads it back.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.ExportViewModel;

public abstract class ActivityExportBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnExport;

  @NonNull
  public final MaterialButton btnExportCancel;

  /**
   * One of three quality buttons; all three sit inside videoQualityToggleButton.
   */
  @NonNull
  public final MaterialButton btnHighQuality;

  @NonNull
  public final MaterialButton btnLowQuality;

  @NonNull
  public final MaterialButton btnMediumQuality;

  @NonNull
  public final AppBarLayout exportAppBarLayout;

  /**
   * An ImageView, despite the frame in its name.
   */
  @NonNull
  public final ImageView exportPreviewFrame;

  @NonNull
  public final ProgressBar exportProgress;

  @NonNull
  public final MaterialToolbar exportTopAppBar;

  @NonNull
  public final TextView txtExportInfo;

  /**
   * A ConstraintLayout that holds the three quality buttons.
   */
  @NonNull
  public final ConstraintLayout videoQualityToggleButton;

  /**
   * Null until the subclass's setViewModel assigns it.
   */
  @Bindable
  protected ExportViewModel mViewModel;

  /**
   * The eleven view parameters arrive in alphabetical order, not in slot order, and each is stored
   * exactly once.
   */
  protected ActivityExportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnExport, MaterialButton btnExportCancel, MaterialButton btnHighQuality,
      MaterialButton btnLowQuality, MaterialButton btnMediumQuality,
      AppBarLayout exportAppBarLayout, ImageView exportPreviewFrame, ProgressBar exportProgress,
      MaterialToolbar exportTopAppBar, TextView txtExportInfo,
      ConstraintLayout videoQualityToggleButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExport = btnExport;
    this.btnExportCancel = btnExportCancel;
    this.btnHighQuality = btnHighQuality;
    this.btnLowQuality = btnLowQuality;
    this.btnMediumQuality = btnMediumQuality;
    this.exportAppBarLayout = exportAppBarLayout;
    this.exportPreviewFrame = exportPreviewFrame;
    this.exportProgress = exportProgress;
    this.exportTopAppBar = exportTopAppBar;
    this.txtExportInfo = txtExportInfo;
    this.videoQualityToggleButton = videoQualityToggleButton;
  }

  /**
   * Abstract here, so storage is decided by the concrete subclass.
   */
  public abstract void setViewModel(@Nullable ExportViewModel viewModel);

  @Nullable
  public ExportViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The overload with no parent; the caller must attach the returned root.
   */
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // A null parent with attach false leaves the root without parent layout params.
    return ViewDataBinding.<ActivityExportBinding>inflateInternal(inflater, R.layout.activity_export, null, false, component);
  }

  /**
   * Layout params come from root, and attachToRoot decides whether the view is also added to it.
   */
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    return ViewDataBinding.<ActivityExportBinding>inflateInternal(inflater, R.layout.activity_export, root, attachToRoot, component);
  }

  /**
   * For a view tree already inflated from activity_export.
   */
  @NonNull
  public static ActivityExportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExportBinding bind(@NonNull View view, @Deprecated Object component) {
    // Base bind with this layout id, with the result cast to this type.
    return ((ActivityExportBinding)bind(component, view, R.layout.activity_export));
  }
}
