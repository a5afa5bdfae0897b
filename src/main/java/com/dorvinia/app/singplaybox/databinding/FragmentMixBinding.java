/*
 * Gives typed access to the views of the fragment_mix layout and a slot for its view model. Each
 * of the four inflate overloads and two bind overloads ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_mix. The short forms pass DataBindingUtil's default
 * component. The view fields are final and set once in the constructor. A concrete subclass maps
 * the layout's views to constructor arguments and implements setViewModel.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.MixFragmentViewModel;

/**
 * Typed view holder for fragment_mix. mixFrameLayout is the root; the three frames host the
 * preview, records timeline and lyrics fragments.
 */
public abstract class FragmentMixBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout mixFrameLayout;

  @NonNull
  public final FrameLayout mixLyricsFrame;

  @NonNull
  public final MaterialToolbar mixTopAppBar;

  @NonNull
  public final FrameLayout recPreviewFrame;

  @NonNull
  public final FrameLayout recRecordsFrame;

  /**
   * Only the reference is kept here, and getViewModel hands it back as is, so it is null until a
   * view model is set.
   */
  @Bindable
  protected MixFragmentViewModel mViewModel;

  protected FragmentMixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout mixFrameLayout, FrameLayout mixLyricsFrame, MaterialToolbar mixTopAppBar,
      FrameLayout recPreviewFrame, FrameLayout recRecordsFrame) {
    // The base class uses the local field count to size its array of observer slots, one per
    // observable field the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.mixFrameLayout = mixFrameLayout;
    this.mixLyricsFrame = mixLyricsFrame;
    this.mixTopAppBar = mixTopAppBar;
    this.recPreviewFrame = recPreviewFrame;
    this.recRecordsFrame = recRecordsFrame;
  }

  /**
   * The subclass decides what storing a view model does, for example whether it marks the binding
   * dirty.
   */
  public abstract void setViewModel(@Nullable MixFragmentViewModel viewModel);

  @Nullable
  public MixFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMixBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // Passing null as parent means the root gets default layout params and is not attached to
    // anything.
    return ViewDataBinding.<FragmentMixBinding>inflateInternal(inflater, R.layout.fragment_mix, null, false, component);
  }

  @NonNull
  public static FragmentMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // root is used for layout params, and the inflated view is added to it only when attachToRoot
    // is true.
    return ViewDataBinding.<FragmentMixBinding>inflateInternal(inflater, R.layout.fragment_mix, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMixBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMixBinding bind(@NonNull View view, @Deprecated Object component) {
    // The cast fails unless the view was inflated from fragment_mix.
    return ((FragmentMixBinding)bind(component, view, R.layout.fragment_mix));
  }
}
