/*
 * Declares the binding surface of the artist list screen: one RecyclerView handle, a bindable
 * view-model field and the static factories that produce the binding. Inflate overloads build the
 * layout, bind overloads attach to a view already inflated from fragment_audio_artist, and both go
 * through ViewDataBinding, which creates the concrete subclass and passes the found view to the
 * protected constructor. The list handle is final. The view model is written only by the
 * subclass's setter.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel;

/**
 * Binding for the fragment_audio_artist layout. It exposes only the artist list, and its root
 * view has no public field.
 */
public abstract class FragmentAudioArtistBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerAudioArtistList;

  /**
   * Protected so the concrete subclass can assign it in its setter. It holds null until a view
   * model is set.
   */
  @Bindable
  protected AudioGalleryFragmentViewModel mViewModel;

  protected FragmentAudioArtistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerAudioArtistList) {
    // The base constructor runs before the field assignment, so recyclerAudioArtistList is unset
    // during it.
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerAudioArtistList = recyclerAudioArtistList;
  }

  /**
   * Implemented in the concrete subclass, which decides whether setting the model schedules a
   * rebind.
   */
  public abstract void setViewModel(@Nullable AudioGalleryFragmentViewModel viewModel);

  @Nullable
  public AudioGalleryFragmentViewModel getViewModel() {
    // Returns the last model set, or null if none was set.
    return mViewModel;
  }

  @NonNull
  public static FragmentAudioArtistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. The parent supplies layout params, and the
    // view is added to it only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioArtistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioArtistBinding>inflateInternal(inflater, R.layout.fragment_audio_artist, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller receives a detached root and must add it to
    // a hierarchy.
    return ViewDataBinding.<FragmentAudioArtistBinding>inflateInternal(inflater, R.layout.fragment_audio_artist, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_audio_artist, because the overload casts
   * the result to this binding type.
   */
  public static FragmentAudioArtistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioArtistBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by this layout's id, and the result is cast to this type.
    return (FragmentAudioArtistBinding)bind(component, view, R.layout.fragment_audio_artist);
  }
}
