/*
 * Binds the splash layout. mapBindings finds the root and three views with ids (the logo image and
 * two text views), and the constructor hands those views to ActivitySplashBinding. Beyond that the
 * class only keeps a dirty mask: setViewModel just stores the model, and executeBindings clears
 * the mask without writing any view.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

public class ActivitySplashBindingImpl extends ActivitySplashBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout has no included layouts.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appLogo, 1);
    sViewsWithIds.put(R.id.app_version, 2);
    sViewsWithIds.put(R.id.sdk_version, 3);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  public ActivitySplashBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 slots: the root in slot 0 plus the three views in slots 1 to 3 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivitySplashBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 1 observation slot, matching the single case 0 in onFieldChange.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
    );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Sets only bit 0x2, the full-refresh bit in the mapping below, and schedules a pass.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (2 == variableId) {
      setViewModel((com.dorvinia.app.singplaybox.ui.splash.SplashViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(
      @Nullable com.dorvinia.app.singplaybox.ui.splash.SplashViewModel ViewModel) {
    // Stores the model only. There is no registration, no dirty bit and no rebind request here.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    switch (localFieldId) {
      case 0:
        return onChangeViewModel(
            (com.dorvinia.app.singplaybox.ui.splash.SplashViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(
      com.dorvinia.app.singplaybox.ui.splash.SplashViewModel ViewModel, int fieldId) {
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the mask makes hasPendingBindings report false after the pass. Nothing else is
    // updated.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
  flag mapping end*/
}
