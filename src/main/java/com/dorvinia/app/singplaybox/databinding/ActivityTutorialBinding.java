/*
 * Declares the abstract binding for the tutorial layout. It keeps final references to the app bar,
 * the toolbar and the WebView, a TutorialViewModel field that a subclass fills through
 * setViewModel, and static factories. The factories inflate activity_tutorial or attach to an
 * existing view through ViewDataBinding, using the default binding component unless one is given.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.TutorialViewModel;

public abstract class ActivityTutorialBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout tutorialAppBarLayout;

  @NonNull
  public final MaterialToolbar tutorialTopAppBar;

  @NonNull
  public final WebView webviewTutorial;

  /**
   * Set by the subclass's setViewModel and returned by getViewModel. It stays null until a model
   * is set.
   */
  @Bindable
  protected TutorialViewModel mViewModel;

  /**
   * Views are stored exactly as received. _localFieldCount is the number of observation slots the
   * subclass uses.
   */
  protected ActivityTutorialBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout tutorialAppBarLayout, MaterialToolbar tutorialTopAppBar,
      WebView webviewTutorial) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tutorialAppBarLayout = tutorialAppBarLayout;
    this.tutorialTopAppBar = tutorialTopAppBar;
    this.webviewTutorial = webviewTutorial;
  }

  public abstract void setViewModel(@Nullable TutorialViewModel viewModel);

  @Nullable
  public TutorialViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component. root and attachToRoot behave as in LayoutInflater.
   */
  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTutorialBinding>inflateInternal(inflater, R.layout.activity_tutorial, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent. The component overload passes a null root and false.
   */
  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTutorialBinding>inflateInternal(inflater, R.layout.activity_tutorial, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_tutorial, using the default component.
   */
  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View view, @Nullable Object component) {
    // The explicit cast relies on the base bind returning the binding type that matches
    // activity_tutorial.
    return (ActivityTutorialBinding)bind(component, view, R.layout.activity_tutorial);
  }
}
