/*
 * Gives typed access to the activity_edit_lyrics_sync layout: final fields for the app bar,
 * toolbar, lyric RecyclerView and two FrameLayouts, plus nested bindings for the two included
 * layouts, all set once in the constructor. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or the base bind with this layout id. That way callers receive a
 * concrete subclass without naming it. The view model lives in mViewModel and is read through
 * getViewModel, while storing it is left to the subclass's setViewModel.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.EditLyricsSyncActivityViewModel;

public abstract class ActivityEditLyricsSyncBinding extends ViewDataBinding {
  /**
   * A nested binding for an included layout, not a View; the subclass registers it as a contained
   * binding so it is rebound together with this one.
   */
  @NonNull
  public final AdjustLyricsSyncBinding adjustLyricsSyncInclude;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout editLyricsSyncControlsFrame;

  @NonNull
  public final RecyclerView listLyrics;

  /**
   * A second nested binding, for the included controls layout; it is handled the same way as
   * adjustLyricsSyncInclude.
   */
  @NonNull
  public final LyricsSyncControlBinding lyricsSyncControlsInclude;

  @NonNull
  public final FrameLayout lyricsSyncDisableFrame;

  @NonNull
  public final MaterialToolbar topAppbarEditLyricsSync;

  /**
   * Protected so the subclass can assign it; it stays null until setViewModel runs, and
   * getViewModel returns it unchanged.
   */
  @Bindable
  protected EditLyricsSyncActivityViewModel mViewModel;

  /**
   * Every field is final, so each view is fixed here for the life of the binding; _localFieldCount
   * tells the base class how many observable slots the subclass tracks.
   */
  protected ActivityEditLyricsSyncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdjustLyricsSyncBinding adjustLyricsSyncInclude, AppBarLayout appBarLayout,
      FrameLayout editLyricsSyncControlsFrame, RecyclerView listLyrics,
      LyricsSyncControlBinding lyricsSyncControlsInclude, FrameLayout lyricsSyncDisableFrame,
      MaterialToolbar topAppbarEditLyricsSync) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustLyricsSyncInclude = adjustLyricsSyncInclude;
    this.appBarLayout = appBarLayout;
    this.editLyricsSyncControlsFrame = editLyricsSyncControlsFrame;
    this.listLyrics = listLyrics;
    this.lyricsSyncControlsInclude = lyricsSyncControlsInclude;
    this.lyricsSyncDisableFrame = lyricsSyncDisableFrame;
    this.topAppbarEditLyricsSync = topAppbarEditLyricsSync;
  }

  public abstract void setViewModel(@Nullable EditLyricsSyncActivityViewModel viewModel);

  @Nullable
  public EditLyricsSyncActivityViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates with no parent and no attach, so the caller must place the returned root, for example
   * as the activity's content.
   */
  @NonNull
  public static ActivityEditLyricsSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditLyricsSyncBinding inflate(@NonNull LayoutInflater inflater, @Deprecated Object component) {
    return ViewDataBinding.<ActivityEditLyricsSyncBinding>inflateInternal(inflater, R.layout.activity_edit_lyrics_sync, null, false, component);
  }

  /**
   * Inflating against root applies its layout params to the new root view; attachToRoot decides
   * whether the view is also added to it.
   */
  @NonNull
  public static ActivityEditLyricsSyncBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditLyricsSyncBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    return ViewDataBinding.<ActivityEditLyricsSyncBinding>inflateInternal(inflater, R.layout.activity_edit_lyrics_sync, root, attachToRoot, component);
  }

  /**
   * Expects a view tree that was inflated from activity_edit_lyrics_sync.
   */
  @NonNull
  public static ActivityEditLyricsSyncBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditLyricsSyncBinding bind(@NonNull View view, @Deprecated Object component) {
    // Delegates to the base bind with this layout id and narrows the result by cast.
    return ((ActivityEditLyricsSyncBinding)bind(component, view, R.layout.activity_edit_lyrics_sync));
  }
}
