/*
 * Gives callers the views of activity_gallery as fields, along with the view model, and builds
 * bindings for that layout. Every inflate and bind overload without a component argument passes
 * DataBindingUtil's default component to the overload that takes one. Those overloads pass
 * R.layout.activity_gallery to ViewDataBinding, which creates the matching implementation.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.gallery.GalleryViewModel;

/**
 * Binding for the activity_gallery layout: the top bar (back, video and audio tabs, search) and
 * the frame that holds the gallery fragments. The root is also the galleryLayout field.
 */
public abstract class ActivityGalleryBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGalleryAudio;

  @NonNull
  public final ImageButton btnGalleryBack;

  @NonNull
  public final ImageButton btnGallerySearch;

  @NonNull
  public final Button btnGalleryVideo;

  @NonNull
  public final FrameLayout galleryFrame;

  @NonNull
  public final ConstraintLayout galleryLayout;

  @Bindable
  protected GalleryViewModel mViewModel;

  protected ActivityGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnGalleryAudio,
      ImageButton btnGalleryBack,
      ImageButton btnGallerySearch,
      Button btnGalleryVideo,
      FrameLayout galleryFrame,
      ConstraintLayout galleryLayout) {
    // All six view fields are final and are set only here, from the views the subclass passes in.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGalleryAudio = btnGalleryAudio;
    this.btnGalleryBack = btnGalleryBack;
    this.btnGallerySearch = btnGallerySearch;
    this.btnGalleryVideo = btnGalleryVideo;
    this.galleryFrame = galleryFrame;
    this.galleryLayout = galleryLayout;
  }

  public abstract void setViewModel(@Nullable GalleryViewModel viewModel);

  @Nullable
  public GalleryViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns the component set through DataBindingUtil.setDefaultComponent,
    // or null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is given, the inflated view takes its layout params from root. When attachToRoot is
    // also true, the view is added to root.
    return ViewDataBinding.<ActivityGalleryBinding>inflateInternal(inflater, R.layout.activity_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the returned root is detached, so the caller must add it to a window or
    // view itself.
    return ViewDataBinding.<ActivityGalleryBinding>inflateInternal(inflater, R.layout.activity_gallery, null, false, component);
  }

  /**
   * The view must have been inflated from activity_gallery, because the overload casts
   * the result to this binding type.
   */
  public static ActivityGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // Asks ViewDataBinding for the binding of view under the activity_gallery layout id, then
    // casts the result to this type.
    return (ActivityGalleryBinding)bind(component, view, R.layout.activity_gallery);
  }
}
