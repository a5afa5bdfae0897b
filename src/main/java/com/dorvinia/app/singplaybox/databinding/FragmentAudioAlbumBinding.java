/*
 * Declares the binding surface of the album list screen: the RecyclerView handle, a bindable
 * view-model field and the static factories. The factories end in ViewDataBinding, which creates
 * the concrete subclass for fragment_audio_album and passes the view it found to the constructor.
 * The list field is final. The view model is written only by the subclass setter and read back
 * through getViewModel.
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
 * Binding for the fragment_audio_album layout. It exposes only the album list, and its root view
 * has no public field.
 */
public abstract class FragmentAudioAlbumBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerAudioAlbumList;

  /**
   * Protected so the subclass setter can write it. It stays null until setViewModel runs, and
   * setting it through the subclass starts no rebind.
   */
  @Bindable
  protected AudioGalleryFragmentViewModel mViewModel;

  protected FragmentAudioAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerAudioAlbumList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerAudioAlbumList = recyclerAudioAlbumList;
  }

  /**
   * The layout's only variable. The subclass also accepts it through setVariable with id 2.
   */
  public abstract void setViewModel(@Nullable AudioGalleryFragmentViewModel viewModel);

  @Nullable
  public AudioGalleryFragmentViewModel getViewModel() {
    // Returns whatever was last set, possibly null.
    return mViewModel;
  }

  @NonNull
  public static FragmentAudioAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioAlbumBinding>inflateInternal(inflater, R.layout.fragment_audio_album, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root's XML layout params are not resolved against any container, and
    // the caller must attach the root.
    return ViewDataBinding.<FragmentAudioAlbumBinding>inflateInternal(inflater, R.layout.fragment_audio_album, null, false, component);
  }

  /**
   * The view must have been inflated from fragment_audio_album, because the overload casts
   * the result to this binding type.
   */
  public static FragmentAudioAlbumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioAlbumBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAudioAlbumBinding)bind(component, view, R.layout.fragment_audio_album);
  }
}
