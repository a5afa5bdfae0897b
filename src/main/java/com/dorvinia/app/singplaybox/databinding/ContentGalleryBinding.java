/*
 * Gives typed access to the single RecyclerView of the content_gallery layout, plus the factory
 * methods that create or attach its binding. Every inflate overload resolves to
 * ViewDataBinding.inflateInternal with this layout's id, and the bind overloads look up the
 * binding for an existing view. Callers therefore receive the concrete subclass through this
 * abstract type.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.singplaybox.R;

/**
 * Binding for content_gallery, the thumbnail grid included in fragment_video_gallery. It declares
 * no variables.
 */
public abstract class ContentGalleryBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor. This class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerPickerList;

  protected ContentGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerPickerList) {
    // The subclass passes a local field count of 0, since this layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerPickerList = recyclerPickerList;
  }

  @NonNull
  public static ContentGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContentGalleryBinding>inflateInternal(inflater, R.layout.content_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static ContentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Because there is no parent here, attachToRoot is fixed at false.
    return ViewDataBinding.<ContentGalleryBinding>inflateInternal(inflater, R.layout.content_gallery, null, false, component);
  }

  /**
   * The view must have been inflated from content_gallery, because the overload casts
   * the result to this binding type.
   */
  public static ContentGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContentGalleryBinding)bind(component, view, R.layout.content_gallery);
  }
}
