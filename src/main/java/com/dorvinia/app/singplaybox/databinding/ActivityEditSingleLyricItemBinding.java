/*
 * Gives typed access to the activity_edit_single_lyric_item layout: a done button, an app bar with
 * its toolbar, the layout's ConstraintLayout and an EditText, all fixed in the constructor. Every
 * inflate and bind overload resolves to the base-class entry points with this layout id, so the
 * caller gets the concrete subclass. The view model sits in the protected mViewModel, which the
 * subclass's setViewModel assigns and getViewModel reads.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.dorvinia.app.singplaybox.ui.main.EditSingleLyricItemActivityViewModel;

public abstract class ActivityEditSingleLyricItemBinding extends ViewDataBinding {
  /**
   * The button that confirms the edit; the subclass takes it from slot 4 of the mapped views.
   */
  @NonNull
  public final MaterialButton btnSingleLyricItemDone;

  @NonNull
  public final AppBarLayout editSingleLyricItemAppBarLayout;

  /**
   * The layout's top-level ConstraintLayout; the subclass fills it from slot 0, which is the root
   * view.
   */
  @NonNull
  public final ConstraintLayout editSingleLyricItemLayout;

  @NonNull
  public final MaterialToolbar topAppbarEditSingleLyricItem;

  @NonNull
  public final EditText txtSingleLyricItem;

  /**
   * Starts out null and is returned unchanged by getViewModel.
   */
  @Bindable
  protected EditSingleLyricItemActivityViewModel mViewModel;

  /**
   * Stores each view once in a final field; _localFieldCount is the number of observable slots the
   * subclass tracks.
   */
  protected ActivityEditSingleLyricItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnSingleLyricItemDone,
      AppBarLayout editSingleLyricItemAppBarLayout, ConstraintLayout editSingleLyricItemLayout,
      MaterialToolbar topAppbarEditSingleLyricItem, EditText txtSingleLyricItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSingleLyricItemDone = btnSingleLyricItemDone;
    this.editSingleLyricItemAppBarLayout = editSingleLyricItemAppBarLayout;
    this.editSingleLyricItemLayout = editSingleLyricItemLayout;
    this.topAppbarEditSingleLyricItem = topAppbarEditSingleLyricItem;
    this.txtSingleLyricItem = txtSingleLyricItem;
  }

  /**
   * Left abstract so that the concrete subclass decides how the value is stored.
   */
  public abstract void setViewModel(@Nullable EditSingleLyricItemActivityViewModel viewModel);

  @Nullable
  public EditSingleLyricItemActivityViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with no parent, so the returned root is not attached anywhere until the caller places
   * it.
   */
  @NonNull
  public static ActivityEditSingleLyricItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditSingleLyricItemBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // A null parent with attach false means no parent layout params are applied to the root.
    return ViewDataBinding.<ActivityEditSingleLyricItemBinding>inflateInternal(inflater, R.layout.activity_edit_single_lyric_item, null, false, component);
  }

  /**
   * The root's layout params come from root; attachToRoot also adds the view to it.
   */
  @NonNull
  public static ActivityEditSingleLyricItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditSingleLyricItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    return ViewDataBinding.<ActivityEditSingleLyricItemBinding>inflateInternal(inflater, R.layout.activity_edit_single_lyric_item, root, attachToRoot, component);
  }

  /**
   * Wraps a view tree that was already inflated from activity_edit_single_lyric_item.
   */
  @NonNull
  public static ActivityEditSingleLyricItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditSingleLyricItemBinding bind(@NonNull View view,
      @Deprecated Object component) {
    // Calls the base bind with this layout id and casts the result to this type.
    return ((ActivityEditSingleLyricItemBinding)bind(component, view, R.layout.activity_edit_single_lyric_item));
  }
}
