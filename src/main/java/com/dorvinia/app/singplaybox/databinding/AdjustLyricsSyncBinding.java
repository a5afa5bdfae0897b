/*
 * Declares the six typed view handles of the sync adjustment panel and the static factories that
 * produce a binding for it. The inflate overloads create the layout afresh, while the bind
 * overloads attach to a view already inflated from it. All of them end in ViewDataBinding, which
 * builds the concrete subclass and hands the views to the protected constructor. The fields are
 * final, so each handle keeps the same view for the binding's lifetime. With no variables, the
 * class has no setter or getter.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;

/**
 * Binding for adjust_lyrics_sync, the sync-time nudge panel included in
 * activity_edit_lyrics_sync. It declares no variables.
 */
public abstract class AdjustLyricsSyncBinding extends ViewDataBinding {
  /**
   * The panel's root view is exposed as a public field, unlike layouts whose root stays private to
   * the subclass.
   */
  @NonNull
  public final ConstraintLayout adjustLyricsSyncLayout;

  @NonNull
  public final MaterialButton btnAdjustCancel;

  @NonNull
  public final MaterialButton btnAdjustOk;

  @NonNull
  public final ImageButton btnMoveBack;

  @NonNull
  public final ImageButton btnMoveForward;

  @NonNull
  public final TextView textSyncTime;

  protected AdjustLyricsSyncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout adjustLyricsSyncLayout,
      MaterialButton btnAdjustCancel,
      MaterialButton btnAdjustOk,
      ImageButton btnMoveBack,
      ImageButton btnMoveForward,
      TextView textSyncTime) {
    // The base constructor runs first, so the view fields are still unset while it executes.
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustLyricsSyncLayout = adjustLyricsSyncLayout;
    this.btnAdjustCancel = btnAdjustCancel;
    this.btnAdjustOk = btnAdjustOk;
    this.btnMoveBack = btnMoveBack;
    this.btnMoveForward = btnMoveForward;
    this.textSyncTime = textSyncTime;
  }

  @NonNull
  public static AdjustLyricsSyncBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. LayoutInflater uses the parent for layout params and,
    // when attachToRoot is true, also adds the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdjustLyricsSyncBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdjustLyricsSyncBinding>inflateInternal(inflater, R.layout.adjust_lyrics_sync, root, attachToRoot, component);
  }

  @NonNull
  public static AdjustLyricsSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdjustLyricsSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root gets no layout params from a parent and
    // must be attached by the caller.
    return ViewDataBinding.<AdjustLyricsSyncBinding>inflateInternal(inflater, R.layout.adjust_lyrics_sync, null, false, component);
  }

  /**
   * The view must have been inflated from adjust_lyrics_sync, because the overload casts
   * the result to this binding type.
   */
  public static AdjustLyricsSyncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdjustLyricsSyncBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdjustLyricsSyncBinding)bind(component, view, R.layout.adjust_lyrics_sync);
  }
}
