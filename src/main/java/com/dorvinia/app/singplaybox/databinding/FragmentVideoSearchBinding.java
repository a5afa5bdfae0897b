/*
 * Declares the view handles and entry points for the video search screen. Each public field is one
 * view from the inflated fragment_video_search tree, and mViewModel holds a
 * VideoGalleryFragmentViewModel. Callers get an instance through the inflate overloads or bind,
 * and every path ends in ViewDataBinding with the fragment_video_search layout id. A subclass
 * supplies setViewModel. The non-deprecated overloads differ from the deprecated ones only by
 * filling in DataBindingUtil.getDefaultComponent() as the component.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public abstract class FragmentVideoSearchBinding extends ViewDataBinding {
  /**
   * The subclass passes views in this parameter order, and each field is assigned once here and
   * stays final, so a layout change must update both this list and the caller's casts.
   */
  protected FragmentVideoSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSelectSearchedVideoMedia, Button btnVideoSearchCancel,
      ImageButton clearVideoText, EditText editTextVideoSearch, RecyclerView recyclerVideoSearchList,
      View regionSelectVideoMedia, ConstraintLayout selectSearchVideoFrame,
      LinearLayout videoSearchEmpty, TextView videoSearchEmptyGuide, ConstraintLayout videoSearchFrame,
      LinearLayout videoSearchKeyword, ConstraintLayout videoSearchLayout,
      VideoPlayView videoSearchPreview, Guideline videoSearchPreviewGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSelectSearchedVideoMedia = btnSelectSearchedVideoMedia;
    this.btnVideoSearchCancel = btnVideoSearchCancel;
    this.clearVideoText = clearVideoText;
    this.editTextVideoSearch = editTextVideoSearch;
    this.recyclerVideoSearchList = recyclerVideoSearchList;
    this.regionSelectVideoMedia = regionSelectVideoMedia;
    this.selectSearchVideoFrame = selectSearchVideoFrame;
    this.videoSearchEmpty = videoSearchEmpty;
    this.videoSearchEmptyGuide = videoSearchEmptyGuide;
    this.videoSearchFrame = videoSearchFrame;
    this.videoSearchKeyword = videoSearchKeyword;
    this.videoSearchLayout = videoSearchLayout;
    this.videoSearchPreview = videoSearchPreview;
    this.videoSearchPreviewGuideline = videoSearchPreviewGuideline;
  }

  @Bindable
  protected VideoGalleryFragmentViewModel mViewModel;

  public final MaterialButton btnSelectSearchedVideoMedia;

  public final Button btnVideoSearchCancel;

  public final ImageButton clearVideoText;

  public final EditText editTextVideoSearch;

  public final RecyclerView recyclerVideoSearchList;

  public final View regionSelectVideoMedia;

  public final ConstraintLayout selectSearchVideoFrame;

  public final LinearLayout videoSearchEmpty;

  public final TextView videoSearchEmptyGuide;

  public final ConstraintLayout videoSearchFrame;

  public final LinearLayout videoSearchKeyword;

  public final ConstraintLayout videoSearchLayout;

  public final VideoPlayView videoSearchPreview;

  public final Guideline videoSearchPreviewGuideline;

  /**
   * Returns whatever was last stored, which is null until a model has been set.
   */
  public VideoGalleryFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Abstract, so the concrete binding decides whether storing a new model marks anything dirty.
   */
  public abstract void setViewModel(@Nullable VideoGalleryFragmentViewModel viewModel);

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root only supplies
   * layout parameters and the view stays detached.
   */
  @NonNull
  public static FragmentVideoSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fragment_video_search layout and returns the binding tied to
    // its root view.
    return ViewDataBinding.<FragmentVideoSearchBinding>inflateInternal(inflater, R.layout.fragment_video_search, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, the same as passing null and false to the
   * three-argument form.
   */
  @NonNull
  public static FragmentVideoSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoSearchBinding>inflateInternal(inflater, R.layout.fragment_video_search, null, false, component);
  }

  /**
   * Binds a view that already exists instead of inflating; the view must come from
   * fragment_video_search.
   */
  public static FragmentVideoSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_video_search, since that layout
    // id drives the lookup.
    return (FragmentVideoSearchBinding)bind(component, view, R.layout.fragment_video_search);
  }
}
