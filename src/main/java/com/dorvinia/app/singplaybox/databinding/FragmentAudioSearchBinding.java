/*
 * Gives typed access to the views of the audio search layout and holds an
 * AudioGalleryFragmentViewModel slot. Callers get an instance in one of two ways: the static
 * inflate methods, which inflate R.layout.fragment_audio_search, or bind, which attaches to a view
 * that already holds that layout. Both paths go through ViewDataBinding with a binding component.
 * The protected constructor fills the final view fields once, from views a concrete subclass has
 * looked up. The subclass's setViewModel writes mViewModel, and getViewModel reads it back.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel;

/**
 * Abstract because setViewModel has no body here, so instances always come from a subclass reached
 * through the inflate and bind factories below.
 */
public abstract class FragmentAudioSearchBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout audioSearchEmpty;

  @NonNull
  public final TextView audioSearchEmptyGuide;

  @NonNull
  public final ConstraintLayout audioSearchLayout;

  @NonNull
  public final Button btnSearchCancel;

  @NonNull
  public final MaterialButton btnSelectSearchedAudioMedia;

  @NonNull
  public final ImageButton clearText;

  @NonNull
  public final EditText editTextSearch;

  @NonNull
  public final RecyclerView recyclerAudioSearchList;

  @NonNull
  public final View regionSelectAudioMedia;

  @NonNull
  public final ConstraintLayout searchFrame;

  @NonNull
  public final LinearLayout searchKeyword;

  @NonNull
  public final ConstraintLayout selectSearchAudioFrame;

  @Bindable
  protected AudioGalleryFragmentViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observable local fields it tracks. The view
   * arguments are assigned in order to the matching public fields, so the subclass must pass them
   * in exactly this sequence.
   */
  protected FragmentAudioSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout audioSearchEmpty, TextView audioSearchEmptyGuide,
      ConstraintLayout audioSearchLayout, Button btnSearchCancel,
      MaterialButton btnSelectSearchedAudioMedia, ImageButton clearText, EditText editTextSearch,
      RecyclerView recyclerAudioSearchList, View regionSelectAudioMedia,
      ConstraintLayout searchFrame, LinearLayout searchKeyword,
      ConstraintLayout selectSearchAudioFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioSearchEmpty = audioSearchEmpty;
    this.audioSearchEmptyGuide = audioSearchEmptyGuide;
    this.audioSearchLayout = audioSearchLayout;
    this.btnSearchCancel = btnSearchCancel;
    this.btnSelectSearchedAudioMedia = btnSelectSearchedAudioMedia;
    this.clearText = clearText;
    this.editTextSearch = editTextSearch;
    this.recyclerAudioSearchList = recyclerAudioSearchList;
    this.regionSelectAudioMedia = regionSelectAudioMedia;
    this.searchFrame = searchFrame;
    this.searchKeyword = searchKeyword;
    this.selectSearchAudioFrame = selectSearchAudioFrame;
  }

  public abstract void setViewModel(@Nullable AudioGalleryFragmentViewModel viewModel);

  @Nullable
  public AudioGalleryFragmentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component. With attachToRoot false, the parent only supplies layout
   * parameters and the inflated view is not added to it.
   */
  @NonNull
  public static FragmentAudioSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioSearchBinding>inflateInternal(inflater, R.layout.fragment_audio_search, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root is unattached and gets no layout parameters
   * derived from a parent.
   */
  @NonNull
  public static FragmentAudioSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAudioSearchBinding>inflateInternal(inflater, R.layout.fragment_audio_search, null, false, component);
  }

  /**
   * Wraps a view that already holds the inflated layout rather than inflating a new one. The cast
   * assumes the view came from fragment_audio_search.
   */
  public static FragmentAudioSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAudioSearchBinding)bind(component, view, R.layout.fragment_audio_search);
  }
}
