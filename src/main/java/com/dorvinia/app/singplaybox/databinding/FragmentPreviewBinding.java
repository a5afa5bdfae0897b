/*
 * Declares the typed holder for the preview screen: two final view fields, a bindable view model
 * and static factories. The factories inflate R.layout.fragment_preview or wrap a view already
 * inflated from it. Overloads without a component argument delegate with
 * DataBindingUtil.getDefaultComponent(), so every path ends in inflateInternal or the base bind.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.PreviewFragmentViewModel;

/**
 * Binding for the fragment_preview layout: the surface the editor renders into and the watermark
 * drawn over it.
 */
public abstract class FragmentPreviewBinding extends ViewDataBinding {
  @NonNull
  public final SurfaceView editorPreview;

  @NonNull
  public final ImageView watermark;

  /**
   * Set only through the subclass's setViewModel, and getViewModel returns null before that.
   */
  @Bindable
  protected PreviewFragmentViewModel mViewModel;

  /**
   * FragmentPreviewBindingImpl passes 1 for _localFieldCount, the views from slots 1 and 2.
   */
  protected FragmentPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SurfaceView editorPreview,
      ImageView watermark) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editorPreview = editorPreview;
    this.watermark = watermark;
  }

  public abstract void setViewModel(@Nullable PreviewFragmentViewModel viewModel);

  @Nullable
  public PreviewFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<FragmentPreviewBinding>inflateInternal(inflater, R.layout.fragment_preview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root gets no container layout params and is not
    // attached.
    return ViewDataBinding.<FragmentPreviewBinding>inflateInternal(inflater, R.layout.fragment_preview, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_preview, because the overload casts
   * the result to this binding type.
   */
  public static FragmentPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to ViewDataBinding's static bind(Object, View, int) because the argument order
    // differs from this overload.
    return (FragmentPreviewBinding)bind(component, view, R.layout.fragment_preview);
  }
}
