/*
 * Gives typed access to the six named views of activity_record_confirm and to a
 * RecordConfirmActivityViewModel. The static inflate and bind methods hand
 * R.layout.activity_record_confirm and a binding component to ViewDataBinding, which builds the
 * portrait or landscape subclass. Each subclass casts its own mapped slot numbers into this
 * constructor, so callers see the same fields whichever layout was inflated. The short overloads
 * add DataBindingUtil's default component and forward to the deprecated ones.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.RecordConfirmActivityViewModel;

/**
 * Typed view holder for activity_record_confirm, shared by the portrait and landscape bindings.
 * Fields and constructor parameters follow name order, not their order in the layout.
 */
public abstract class ActivityRecordConfirmBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnRecordConfirmPlayPause;

  @NonNull
  public final MaterialButton recordConfirmApply;

  @NonNull
  public final ConstraintLayout recordConfirmGuideFrame;

  @NonNull
  public final FrameLayout recordConfirmPreviewFrame;

  @NonNull
  public final MaterialButton recordConfirmRetry;

  @NonNull
  public final SeekBar recordConfirmSeekBar;

  @Bindable
  protected RecordConfirmActivityViewModel mViewModel;

  /**
   * The portrait and landscape subclasses both pass 1 as the field count and differ only in which
   * slot feeds each view parameter; for example, the play/pause button is slot 2 in portrait and
   * slot 4 in landscape.
   */
  protected ActivityRecordConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnRecordConfirmPlayPause, MaterialButton recordConfirmApply,
      ConstraintLayout recordConfirmGuideFrame, FrameLayout recordConfirmPreviewFrame,
      MaterialButton recordConfirmRetry, SeekBar recordConfirmSeekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecordConfirmPlayPause = btnRecordConfirmPlayPause;
    this.recordConfirmApply = recordConfirmApply;
    this.recordConfirmGuideFrame = recordConfirmGuideFrame;
    this.recordConfirmPreviewFrame = recordConfirmPreviewFrame;
    this.recordConfirmRetry = recordConfirmRetry;
    this.recordConfirmSeekBar = recordConfirmSeekBar;
  }

  /**
   * Both shown subclasses only store the reference in mViewModel; since no view reads it, setting
   * it changes nothing on screen.
   */
  public abstract void setViewModel(@Nullable RecordConfirmActivityViewModel viewModel);

  @Nullable
  public RecordConfirmActivityViewModel getViewModel() {
    // Null until setViewModel is called, or after it is passed null.
    return mViewModel;
  }

  @NonNull
  public static ActivityRecordConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    return ViewDataBinding.<ActivityRecordConfirmBinding>inflateInternal(inflater, R.layout.activity_record_confirm, null, false, component);
  }

  @NonNull
  public static ActivityRecordConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only shapes the layout params and the caller must add the
    // view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    return ViewDataBinding.<ActivityRecordConfirmBinding>inflateInternal(inflater, R.layout.activity_record_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecordConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRecordConfirmBinding bind(@NonNull View view, @Deprecated Object component) {
    // bind resolves the binding from the view and layout id; the cast assumes
    // activity_record_confirm maps to this type.
    return ((ActivityRecordConfirmBinding)bind(component, view, R.layout.activity_record_confirm));
  }
}
