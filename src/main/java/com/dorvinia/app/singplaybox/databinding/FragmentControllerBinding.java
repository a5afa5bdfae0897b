/*
 * Gives typed access to the playback controller layout, which has three image buttons, a seek bar,
 * two text views and their container, and holds a ControllerViewModel slot. Instances come from
 * the static inflate methods, which inflate R.layout.fragment_controller, or from bind on an
 * existing view of that layout. The protected constructor fills the final view fields once. A
 * subclass implements setViewModel to fill mViewModel, which getViewModel returns.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.ControllerViewModel;

/**
 * Abstract because setViewModel has no body here; callers obtain the concrete type through the
 * factories below.
 */
public abstract class FragmentControllerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack15;

  @NonNull
  public final ImageButton btnForward10;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView txtCurrTime;

  @NonNull
  public final TextView txtDuration;

  /**
   * Null until the subclass's setViewModel stores a view model.
   */
  @Bindable
  protected ControllerViewModel mViewModel;

  /**
   * Arguments are assigned to fields in declaration order, so a subclass must pass the views in
   * exactly this sequence. _localFieldCount goes to the base class.
   */
  protected FragmentControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack15, ImageButton btnForward10, ImageButton btnPlay,
      LinearLayout linearLayout, SeekBar progressBar, TextView txtCurrTime, TextView txtDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack15 = btnBack15;
    this.btnForward10 = btnForward10;
    this.btnPlay = btnPlay;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
    this.txtCurrTime = txtCurrTime;
    this.txtDuration = txtDuration;
  }

  public abstract void setViewModel(@Nullable ControllerViewModel viewModel);

  @Nullable
  public ControllerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component. When attachToRoot is false, the parent only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentControllerBinding>inflateInternal(inflater, R.layout.fragment_controller, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is unattached.
   */
  @NonNull
  public static FragmentControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentControllerBinding>inflateInternal(inflater, R.layout.fragment_controller, null, false, component);
  }

  /**
   * Wraps an existing view of fragment_controller instead of inflating a new one.
   */
  public static FragmentControllerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentControllerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentControllerBinding)bind(component, view, R.layout.fragment_controller);
  }
}
