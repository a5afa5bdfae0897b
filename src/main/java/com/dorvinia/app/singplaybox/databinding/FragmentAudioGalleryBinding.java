/*
 * Declares the typed handle for the audio gallery layout. It has final public fields for a tab
 * layout with all-songs, albums and artists tabs, a FrameLayout, two ConstraintLayouts, and a
 * select-media region with its button, plus a bindable view-model reference. The static inflate
 * methods build the tree from layout fragment_audio_gallery, and bind wraps an existing view; both
 * go through ViewDataBinding. A subclass supplies the views in constructor order and implements
 * setViewModel.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel;

/**
 * This class holds all of the expression bindings, and setter methods from parsing
 * the layout file.
 */
public abstract class FragmentAudioGalleryBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout audioGalleryFrame;

  @NonNull
  public final ConstraintLayout audioGalleryLayout;

  @NonNull
  public final MaterialButton btnSelectAudioMedia;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View regionSelectAudioMedia;

  @NonNull
  public final ConstraintLayout selectAudioFrame;

  /**
   * TabItem entries are consumed by the TabLayout when it inflates, so tab state and selection
   * should be read from tabAudioGallery rather than from these references.
   */
  @NonNull
  public final TabItem tabAlbums;

  @NonNull
  public final TabItem tabAllSongs;

  @NonNull
  public final TabItem tabArtists;

  @NonNull
  public final TabLayout tabAudioGallery;

  /**
   * Protected so the subclass can assign it in setViewModel; it is null until a view model is set.
   */
  @Bindable
  protected AudioGalleryFragmentViewModel mViewModel;

  /**
   * Views must be passed in exactly this order; swapping two of the same type, such as the two
   * ConstraintLayouts, compiles but wires the wrong view to each field.
   */
  protected FragmentAudioGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout audioGalleryFrame, ConstraintLayout audioGalleryLayout,
      MaterialButton btnSelectAudioMedia, View regionSelectAudioMedia,
      ConstraintLayout selectAudioFrame, TabItem tabAlbums, TabItem tabAllSongs, TabItem tabArtists,
      TabLayout tabAudioGallery) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioGalleryFrame = audioGalleryFrame;
    this.audioGalleryLayout = audioGalleryLayout;
    this.btnSelectAudioMedia = btnSelectAudioMedia;
    this.regionSelectAudioMedia = regionSelectAudioMedia;
    this.selectAudioFrame = selectAudioFrame;
    this.tabAlbums = tabAlbums;
    this.tabAllSongs = tabAllSongs;
    this.tabArtists = tabArtists;
    this.tabAudioGallery = tabAudioGallery;
  }

  public abstract void setViewModel(@Nullable AudioGalleryFragmentViewModel viewModel);

  @Nullable
  public AudioGalleryFragmentViewModel getViewModel() {
    // Returns whatever setViewModel last stored, which may be null.
    return mViewModel;
  }

  @NonNull
  public static FragmentAudioGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller attaches the
    // returned view.
    return ViewDataBinding.<FragmentAudioGalleryBinding>inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_audio_gallery, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no parent-derived layout parameters are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioGalleryBinding>inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_audio_gallery, null, false, component);
  }

  @NonNull
  public static FragmentAudioGalleryBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_audio_gallery instead of inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed by the layout id passed here, so the view must be
    // the root of that layout.
    return (FragmentAudioGalleryBinding)bind(component, view, com.dorvinia.app.singplaybox.R.layout.fragment_audio_gallery);
  }
}
