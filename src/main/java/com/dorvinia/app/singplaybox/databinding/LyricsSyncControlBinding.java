/*
 * Exposes the views of the lyrics sync control layout as final fields, with no bindable variables,
 * and provides the inflate and bind entry points for R.layout.lyrics_sync_control. Each overload
 * without a component argument supplies DataBindingUtil.getDefaultComponent() and forwards to its
 * deprecated counterpart. The concrete subclass passes the mapped views into the constructor in
 * parameter order.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorvinia.app.singplaybox.R;

public abstract class LyricsSyncControlBinding extends ViewDataBinding {
  /**
   * Parameter order is the contract with the subclass; three arguments share the
   * ShapeableImageView type, so swapping the newline, next and previous buttons would still
   * compile.
   */
  protected LyricsSyncControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnEditLyricSyncAdjust, ImageButton btnEditLyricSyncPlayPause,
      ShapeableImageView btnNewlineLyric, ShapeableImageView btnNextLyric,
      ShapeableImageView btnPrevLyric, ConstraintLayout editLyricsSyncControls,
      TextView editLyricsSyncDuration, SurfaceView editLyricsSyncPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEditLyricSyncAdjust = btnEditLyricSyncAdjust;
    this.btnEditLyricSyncPlayPause = btnEditLyricSyncPlayPause;
    this.btnNewlineLyric = btnNewlineLyric;
    this.btnNextLyric = btnNextLyric;
    this.btnPrevLyric = btnPrevLyric;
    this.editLyricsSyncControls = editLyricsSyncControls;
    this.editLyricsSyncDuration = editLyricsSyncDuration;
    this.editLyricsSyncPreview = editLyricsSyncPreview;
  }

  public final Button btnEditLyricSyncAdjust;

  public final ImageButton btnEditLyricSyncPlayPause;

  public final ShapeableImageView btnNewlineLyric;

  public final ShapeableImageView btnNextLyric;

  public final ShapeableImageView btnPrevLyric;

  public final ConstraintLayout editLyricsSyncControls;

  public final TextView editLyricsSyncDuration;

  public final SurfaceView editLyricsSyncPreview;

  /**
   * With attachToRoot true, the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static LyricsSyncControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LyricsSyncControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both component paths end here, so a change of layout id must happen in this call and in the
    // other inflateInternal call.
    return ViewDataBinding.<LyricsSyncControlBinding>inflateInternal(inflater, R.layout.lyrics_sync_control, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, the same as passing null and false.
   */
  @NonNull
  public static LyricsSyncControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LyricsSyncControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LyricsSyncControlBinding>inflateInternal(inflater, R.layout.lyrics_sync_control, null, false, component);
  }

  /**
   * Valid only for a view inflated from lyrics_sync_control; the cast in the two-argument form
   * depends on that.
   */
  public static LyricsSyncControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LyricsSyncControlBinding bind(@NonNull View view, @Nullable Object component) {
    return (LyricsSyncControlBinding)bind(component, view, R.layout.lyrics_sync_control);
  }
}
