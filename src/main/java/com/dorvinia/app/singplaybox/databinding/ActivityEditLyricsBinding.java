/*
 * Gives callers the views of activity_edit_lyrics as fields, along with the view model, and
 * creates or attaches bindings for that layout. The inflate and bind overloads that take no
 * component pass DataBindingUtil's default component on. The component overloads give
 * ViewDataBinding the layout id, and it builds the implementation for that layout.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.EditLyricsActivityViewModel;

/**
 * Binding for the activity_edit_lyrics layout: the top app bar, the plain-lyrics text field and
 * the add-sync and done buttons.
 */
public abstract class ActivityEditLyricsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnPlainLyricsAddSync;

  @NonNull
  public final MaterialButton btnPlainLyricsDone;

  @NonNull
  public final AppBarLayout editLyricsAppBarLayout;

  @NonNull
  public final MaterialToolbar topAppbarEditLyrics;

  @NonNull
  public final EditText txtPlainLyrics;

  @Bindable
  protected EditLyricsActivityViewModel mViewModel;

  protected ActivityEditLyricsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnPlainLyricsAddSync,
      MaterialButton btnPlainLyricsDone,
      AppBarLayout editLyricsAppBarLayout,
      MaterialToolbar topAppbarEditLyrics,
      EditText txtPlainLyrics) {
    // The local field count sets how many observable objects the subclass may register;
    // ActivityEditLyricsBindingImpl passes 1.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPlainLyricsAddSync = btnPlainLyricsAddSync;
    this.btnPlainLyricsDone = btnPlainLyricsDone;
    this.editLyricsAppBarLayout = editLyricsAppBarLayout;
    this.topAppbarEditLyrics = topAppbarEditLyrics;
    this.txtPlainLyrics = txtPlainLyrics;
  }

  /**
   * ActivityEditLyricsBindingImpl only stores the model here. No view expression reads it, so
   * setting it never triggers a rebind.
   */
  public abstract void setViewModel(@Nullable EditLyricsActivityViewModel viewModel);

  @Nullable
  public EditLyricsActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityEditLyricsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes on the app-wide default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditLyricsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root, the inflated view gets layout params generated from root. It is also
    // added to root when attachToRoot is true.
    return ViewDataBinding.<ActivityEditLyricsBinding>inflateInternal(inflater, R.layout.activity_edit_lyrics, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditLyricsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditLyricsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the returned root is not attached anywhere and the caller places
    // it.
    return ViewDataBinding.<ActivityEditLyricsBinding>inflateInternal(inflater, R.layout.activity_edit_lyrics, null, false, component);
  }

  /**
   * The view must have been inflated from activity_edit_lyrics, because the overload casts
   * the result to this binding type.
   */
  public static ActivityEditLyricsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEditLyricsBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for the given layout id, and the cast narrows it to
    // this type.
    return (ActivityEditLyricsBinding)bind(component, view, R.layout.activity_edit_lyrics);
  }
}
