/*
 * Declares the typed binding for the toolbar_item layout. It exposes the item's image and text
 * views and holds the ToolbarItemViewModel that the concrete subclass reads during its binding
 * pass. Its static inflate and bind entry points all resolve to that one layout.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.toolbar.ToolbarItemViewModel;

public abstract class ToolbarItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemText;

  @Bindable
  protected ToolbarItemViewModel mViewModel;

  protected ToolbarItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemImage, TextView itemText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemImage = itemImage;
    this.itemText = itemText;
  }

  public abstract void setViewModel(@Nullable ToolbarItemViewModel viewModel);

  @Nullable
  public ToolbarItemViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Overloads without a component use DataBindingUtil.getDefaultComponent(). The two-argument form
   * inflates with no parent and unattached, so the caller must add the root view itself.
   */
  @NonNull
  public static ToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ToolbarItemBinding>inflateInternal(inflater, R.layout.toolbar_item, root, attachToRoot, component);
  }

  @NonNull
  public static ToolbarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ToolbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ToolbarItemBinding>inflateInternal(inflater, R.layout.toolbar_item, null, false, component);
  }

  /**
   * Binds an already inflated toolbar_item view instead of inflating one. The cast assumes the
   * view came from that layout.
   */
  public static ToolbarItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ToolbarItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ToolbarItemBinding)bind(component, view, R.layout.toolbar_item);
  }
}
