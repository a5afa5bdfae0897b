/*
 * Declares the typed holder for the practice screen: seven final view fields, a bindable view
 * model reference and static factories. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_practice, and the bind overloads wrap a
 * view that already exists. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.PracticeFragmentViewModel;

/**
 * Binding for the fragment_practice layout: the top app bar and the four frames that hold the
 * preview, controller, lyrics and audio-effect fragments. The root is also the practiceLayout
 * field.
 */
public abstract class FragmentPracticeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout audioEffectFrame;

  @NonNull
  public final FrameLayout controllerFrame;

  @NonNull
  public final FrameLayout lyricsFrame;

  @NonNull
  public final AppBarLayout practiceAppBarLayout;

  @NonNull
  public final ConstraintLayout practiceLayout;

  @NonNull
  public final MaterialToolbar practiceTopAppBar;

  @NonNull
  public final FrameLayout previewFrame;

  /**
   * Assigned by the subclass's setViewModel and read back by getViewModel. It stays null until a
   * model is set.
   */
  @Bindable
  protected PracticeFragmentViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the base class reserves, and
   * FragmentPracticeBindingImpl passes 1. The views arrive already looked up, so each final field
   * is set exactly once here.
   */
  protected FragmentPracticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout audioEffectFrame,
      FrameLayout controllerFrame,
      FrameLayout lyricsFrame,
      AppBarLayout practiceAppBarLayout,
      ConstraintLayout practiceLayout,
      MaterialToolbar practiceTopAppBar,
      FrameLayout previewFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioEffectFrame = audioEffectFrame;
    this.controllerFrame = controllerFrame;
    this.lyricsFrame = lyricsFrame;
    this.practiceAppBarLayout = practiceAppBarLayout;
    this.practiceLayout = practiceLayout;
    this.practiceTopAppBar = practiceTopAppBar;
    this.previewFrame = previewFrame;
  }

  /**
   * Implemented by FragmentPracticeBindingImpl, which only stores the reference.
   */
  public abstract void setViewModel(@Nullable PracticeFragmentViewModel viewModel);

  @Nullable
  public PracticeFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPracticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<FragmentPracticeBinding>inflateInternal(inflater, R.layout.fragment_practice, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root gets no container layout params and is not
    // attached.
    return ViewDataBinding.<FragmentPracticeBinding>inflateInternal(inflater, R.layout.fragment_practice, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_practice, because the overload casts
   * the result to this binding type.
   */
  public static FragmentPracticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPracticeBinding bind(@NonNull View view, @Nullable Object component) {
    // This call resolves to ViewDataBinding's static bind(Object, View, int), not this overload,
    // because the argument order differs.
    return (FragmentPracticeBinding)bind(component, view, R.layout.fragment_practice);
  }
}
