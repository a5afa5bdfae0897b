/*
 * Declares the typed binding for activity_project, which callers get from inflate or bind rather
 * than from a constructor. Each inflate overload ends in inflateInternal with
 * R.layout.activity_project, and the bind overloads end in the base class bind with the same id.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent(). A subclass
 * implements setViewModel, and getViewModel reads the field it fills.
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
import com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel;

/**
 * Binding for the activity_project layout. It exposes the frame that holds the project list or
 * the empty-project fragment.
 */
public abstract class ActivityProjectBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout projectFragmentFrame;

  @Bindable
  protected ProjectListViewModel mViewModel;

  /**
   * _localFieldCount is how many observable slots the base class allots, and the frame arrives
   * already cast by the subclass.
   */
  protected ActivityProjectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout projectFragmentFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectFragmentFrame = projectFragmentFrame;
  }

  /**
   * Whether storing the model also marks the binding dirty is left to the implementation.
   */
  public abstract void setViewModel(@Nullable ProjectListViewModel viewModel);

  @Nullable
  public ProjectListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through as given, so with true the inflated tree is added to root.
    return ViewDataBinding.<ActivityProjectBinding>inflateInternal(inflater, R.layout.activity_project, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the caller must attach the root view
    // itself.
    return ViewDataBinding.<ActivityProjectBinding>inflateInternal(inflater, R.layout.activity_project, null, false, component);
  }

  /**
   * The view must have been inflated from activity_project, because the overload casts
   * the result to this binding type.
   */
  public static ActivityProjectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProjectBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, which is narrowed here by the cast.
    return (ActivityProjectBinding)bind(component, view, R.layout.activity_project);
  }
}
