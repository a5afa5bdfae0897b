/*
 * Declares the typed holder for the toolbar layout, whose six LinearLayout fields are final and
 * set once by ToolbarBindingImpl's constructor. That constructor passes 0 observed fields. Static
 * factories either inflate R.layout.toolbar or bind to a view already inflated from it, and
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent().
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

/**
 * Binding for the toolbar layout. It declares no variables and only holds the six item holders
 * that BeatToolbar fills.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout centerItemHolder;

  @NonNull
  public final LinearLayout leftItemHolder;

  @NonNull
  public final LinearLayout rightItemHolder;

  @NonNull
  public final LinearLayout rightOptionItemHolder;

  @NonNull
  public final LinearLayout titleItemHolder;

  @NonNull
  public final LinearLayout titleOptionItemHolder;

  /**
   * The parameter order must match ToolbarBindingImpl's call, which passes bindings[4] as
   * centerItemHolder and bindings[1] as leftItemHolder. All six share one type, so reordering
   * either side would swap holders without any cast error.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout centerItemHolder,
      LinearLayout leftItemHolder,
      LinearLayout rightItemHolder,
      LinearLayout rightOptionItemHolder,
      LinearLayout titleItemHolder,
      LinearLayout titleOptionItemHolder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.centerItemHolder = centerItemHolder;
    this.leftItemHolder = leftItemHolder;
    this.rightItemHolder = rightItemHolder;
    this.rightOptionItemHolder = rightOptionItemHolder;
    this.titleItemHolder = titleItemHolder;
    this.titleOptionItemHolder = titleOptionItemHolder;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which stays null unless the app sets one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view.
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ToolbarBinding>inflateInternal(inflater, R.layout.toolbar, null, false, component);
  }

  /**
   * The view must have been inflated from toolbar, because the overload casts
   * the result to this binding type.
   */
  public static ToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to ViewDataBinding's static bind(Object, View, int) because the argument order
    // differs from this overload.
    return (ToolbarBinding)bind(component, view, R.layout.toolbar);
  }
}
