/*
 * Gives typed access to the song list layout, which exposes a single RecyclerView, and holds an
 * AudioGalleryFragmentViewModel slot. Instances come from the static inflate methods, which
 * inflate R.layout.fragment_audio_song, or from bind on an existing view of that layout. A
 * subclass supplies setViewModel and fills mViewModel, which getViewModel returns.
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

public abstract class FragmentAudioSongBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerAudioSongList;

  /**
   * Null until the subclass's setViewModel stores a view model.
   */
  @Bindable
  protected AudioGalleryFragmentViewModel mViewModel;

  /**
   * _localFieldCount is passed to the base class as the number of observable local fields it
   * tracks. The list view is stored once in the final field.
   */
  protected FragmentAudioSongBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerAudioSongList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerAudioSongList = recyclerAudioSongList;
  }

  public abstract void setViewModel(@Nullable AudioGalleryFragmentViewModel viewModel);

  @Nullable
  public AudioGalleryFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component. With attachToRoot false, the parent only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentAudioSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSongBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioSongBinding>inflateInternal(inflater, R.layout.fragment_audio_song, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is unattached.
   */
  @NonNull
  public static FragmentAudioSongBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioSongBinding>inflateInternal(inflater, R.layout.fragment_audio_song, null, false, component);
  }

  /**
   * Binds to a view already inflated from fragment_audio_song instead of inflating a new one.
   */
  public static FragmentAudioSongBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioSongBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAudioSongBinding)bind(component, view, R.layout.fragment_audio_song);
  }
}
