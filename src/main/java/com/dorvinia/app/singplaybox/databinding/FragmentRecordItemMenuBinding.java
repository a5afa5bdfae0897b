/*
 * Typed access point for the record item menu layout. It holds its four views as final fields, set
 * once by the constructor, together with a bindable view model slot. The static inflate and bind
 * overloads all pass R.layout.fragment_record_item_menu to ViewDataBinding and cast the result to
 * this type. The overloads without a component argument forward to the deprecated ones, passing
 * DataBindingUtil.getDefaultComponent().
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.RecordsTimelineFragmentViewModel;

public abstract class FragmentRecordItemMenuBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnMenuClose;

  @NonNull
  public final RecyclerView menuList;

  @NonNull
  public final ConstraintLayout recordMenuFrame;

  @NonNull
  public final View recordSubMenuFrame;

  /**
   * Written only through the subclass's setViewModel, so getViewModel returns null until a model
   * has been set.
   */
  @Bindable
  protected RecordsTimelineFragmentViewModel mViewModel;

  protected FragmentRecordItemMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnMenuClose, RecyclerView menuList, ConstraintLayout recordMenuFrame,
      View recordSubMenuFrame) {
    // _localFieldCount tells the base class how many observable slots to reserve for
    // onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMenuClose = btnMenuClose;
    this.menuList = menuList;
    this.recordMenuFrame = recordMenuFrame;
    this.recordSubMenuFrame = recordSubMenuFrame;
  }

  public abstract void setViewModel(@Nullable RecordsTimelineFragmentViewModel viewModel);

  @Nullable
  public RecordsTimelineFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentRecordItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses root for layout parameters; the new view is added to root only when attachToRoot is
    // true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecordItemMenuBinding>inflateInternal(inflater, R.layout.fragment_record_item_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root with attach false, so the view is neither attached nor given parent
    // layout parameters.
    return ViewDataBinding.<FragmentRecordItemMenuBinding>inflateInternal(inflater, R.layout.fragment_record_item_menu, null, false, component);
  }

  public static FragmentRecordItemMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordItemMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets the library choose the implementation class for this layout. The
    // cast assumes the view came from fragment_record_item_menu.
    return (FragmentRecordItemMenuBinding)bind(component, view, R.layout.fragment_record_item_menu);
  }
}
