/*
 * Declares the abstract binding for the share screen layout. It keeps one final reference per view
 * located in activity_share, the bound ShareViewModel, and static factories that either inflate
 * that layout or attach to a view tree already built from it. The subclass supplies setViewModel
 * and the work that copies view-model values into these views. Every factory ends in a
 * ViewDataBinding call keyed on R.layout.activity_share, so the layout resource and the subclass's
 * view indices must stay in step.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.ShareViewModel;

public abstract class ActivityShareBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bgImageView;

  @NonNull
  public final AppCompatImageButton btnPlay;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout cardViewLayout;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView playingTimestamp;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final ConstraintLayout progressbarHolder;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final AppBarLayout shareAppBarLayout;

  @NonNull
  public final AppCompatImageButton shareBtnClose;

  @NonNull
  public final AppCompatImageButton shareBtnResume;

  @NonNull
  public final MaterialToolbar shareTopAppBar;

  @NonNull
  public final VideoView shareVideoView;

  @NonNull
  public final ConstraintLayout shareVideoViewContainer;

  @Bindable
  protected ShareViewModel mViewModel;

  /**
   * Holds the binding of an included layout instead of a single view. It is the only view field
   * annotated nullable.
   */
  @Nullable
  public final ShareTargetBinding targetButtons;

  @NonNull
  public final LinearLayout targetLayout;

  @NonNull
  public final TextView templateLengthTimestamp;

  @NonNull
  public final TextView txtExportSuccess;

  /**
   * _localFieldCount is the number of observation slots the subclass uses.
   * ActivityShareBindingImpl passes 7, for slots 0 to 6. The views are stored exactly as received,
   * so the subclass must pass them in this parameter order.
   */
  protected ActivityShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bgImageView, AppCompatImageButton btnPlay, CardView cardView,
      RelativeLayout cardViewLayout, ImageView imageView3, TextView playingTimestamp,
      SeekBar progressBar, ConstraintLayout progressbarHolder, MaterialButton saveButton,
      AppBarLayout shareAppBarLayout, AppCompatImageButton shareBtnClose,
      AppCompatImageButton shareBtnResume, MaterialToolbar shareTopAppBar, VideoView shareVideoView,
      ConstraintLayout shareVideoViewContainer, ShareTargetBinding targetButtons,
      LinearLayout targetLayout, TextView templateLengthTimestamp, TextView txtExportSuccess) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgImageView = bgImageView;
    this.btnPlay = btnPlay;
    this.cardView = cardView;
    this.cardViewLayout = cardViewLayout;
    this.imageView3 = imageView3;
    this.playingTimestamp = playingTimestamp;
    this.progressBar = progressBar;
    this.progressbarHolder = progressbarHolder;
    this.saveButton = saveButton;
    this.shareAppBarLayout = shareAppBarLayout;
    this.shareBtnClose = shareBtnClose;
    this.shareBtnResume = shareBtnResume;
    this.shareTopAppBar = shareTopAppBar;
    this.shareVideoView = shareVideoView;
    this.shareVideoViewContainer = shareVideoViewContainer;
    this.targetButtons = targetButtons;
    this.targetLayout = targetLayout;
    this.templateLengthTimestamp = templateLengthTimestamp;
    this.txtExportSuccess = txtExportSuccess;
  }

  /**
   * Implementations decide how a new model is observed and when the views refresh.
   */
  public abstract void setViewModel(@Nullable ShareViewModel viewModel);

  /**
   * Returns whatever setViewModel last stored, which may be null.
   */
  @Nullable
  public ShareViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component. root and attachToRoot have the usual LayoutInflater
   * meaning.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the three-argument form, but with an explicit binding component.
   */
  @Deprecated
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShareBinding>inflateInternal(inflater, R.layout.activity_share, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent. The component overload passes a null root and false, so no parent
   * layout params are applied.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShareBinding>inflateInternal(inflater, R.layout.activity_share, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_share, using the default component.
   */
  @NonNull
  public static ActivityShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShareBinding bind(@NonNull View view, @Nullable Object component) {
    // The explicit cast relies on the base bind returning the binding type that matches
    // activity_share.
    return (ActivityShareBinding)bind(component, view, R.layout.activity_share);
  }
}
