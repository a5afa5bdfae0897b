/*
 * Typed access point for the video gallery layout. It holds twelve final fields set once in the
 * constructor: eleven views and one nested binding for an included content layout. A bindable view
 * model slot is set through the abstract setViewModel. The static inflate and bind overloads pass
 * R.layout.fragment_video_gallery to ViewDataBinding and cast the result. The overloads without a
 * component argument forward with DataBindingUtil.getDefaultComponent().
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.common.VideoPlayView;
import com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel;

public abstract class FragmentVideoGalleryBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSelectMedia;

  @NonNull
  public final Button btnVideoGalleryName;

  /**
   * This field is a binding, not a view: it gives typed access to the views of the included
   * content layout through its own fields.
   */
  @NonNull
  public final ContentGalleryBinding contentLayout;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View regionSelectVideoMedia;

  @NonNull
  public final ConstraintLayout selectVideoFrame;

  @NonNull
  public final View videoGalleryDisableFrame;

  @NonNull
  public final ImageView videoGalleryExtend;

  @NonNull
  public final ConstraintLayout videoGalleryLayout;

  @NonNull
  public final ConstraintLayout videoGalleryListFrame;

  @NonNull
  public final RecyclerView videoGalleryListRecycleView;

  /**
   * A ConstraintLayout Guideline: it positions sibling views through constraints and draws nothing
   * itself.
   */
  @NonNull
  public final Guideline videoGalleryPreviewGuideline;

  /**
   * The app's VideoPlayView, typed so its own playback methods can be called directly.
   */
  @NonNull
  public final VideoPlayView videoPreview;

  /**
   * Assigned by the subclass's setViewModel; getViewModel returns null before that.
   */
  @Bindable
  protected VideoGalleryFragmentViewModel mViewModel;

  protected FragmentVideoGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSelectMedia, Button btnVideoGalleryName,
      ContentGalleryBinding contentLayout, View regionSelectVideoMedia,
      ConstraintLayout selectVideoFrame, View videoGalleryDisableFrame,
      ImageView videoGalleryExtend, ConstraintLayout videoGalleryLayout,
      ConstraintLayout videoGalleryListFrame, RecyclerView videoGalleryListRecycleView,
      Guideline videoGalleryPreviewGuideline, VideoPlayView videoPreview) {
    // _localFieldCount sets how many observable slots the base class tracks for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSelectMedia = btnSelectMedia;
    this.btnVideoGalleryName = btnVideoGalleryName;
    this.contentLayout = contentLayout;
    this.regionSelectVideoMedia = regionSelectVideoMedia;
    this.selectVideoFrame = selectVideoFrame;
    this.videoGalleryDisableFrame = videoGalleryDisableFrame;
    this.videoGalleryExtend = videoGalleryExtend;
    this.videoGalleryLayout = videoGalleryLayout;
    this.videoGalleryListFrame = videoGalleryListFrame;
    this.videoGalleryListRecycleView = videoGalleryListRecycleView;
    this.videoGalleryPreviewGuideline = videoGalleryPreviewGuideline;
    this.videoPreview = videoPreview;
  }

  public abstract void setViewModel(@Nullable VideoGalleryFragmentViewModel viewModel);

  @Nullable
  public VideoGalleryFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentVideoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters; the view joins root only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoGalleryBinding>inflateInternal(inflater, R.layout.fragment_video_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the view itself.
    return ViewDataBinding.<FragmentVideoGalleryBinding>inflateInternal(inflater, R.layout.fragment_video_gallery, null, false, component);
  }

  public static FragmentVideoGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the implementation; the cast holds only for views inflated from
    // fragment_video_gallery.
    return (FragmentVideoGalleryBinding)bind(component, view, R.layout.fragment_video_gallery);
  }
}
