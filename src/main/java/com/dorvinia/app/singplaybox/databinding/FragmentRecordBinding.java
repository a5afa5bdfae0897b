/*
 * Gives typed access to the views of the fragment_record layout: a CameraX PreviewView with a
 * PreviewViewOverlay, image and Material buttons, a MediaTimelineView2, several ConstraintLayout,
 * FrameLayout and LinearLayout containers, plain views and TextViews. It also holds an optional
 * RecordFragmentViewModel. Instances come from inflate, which inflates the layout, or from bind,
 * which wraps an existing view. Both reach ViewDataBinding, which creates the concrete subclass
 * and hands each located view to the constructor. The view fields are final for the binding's
 * life, while the view model is replaced through the abstract setViewModel.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.PreviewViewOverlay;
import com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel;
import com.dorvinia.app.singplaybox.ui.timeline.MediaTimelineView2;

public abstract class FragmentRecordBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnCameraAspectRatio;

  @NonNull
  public final ImageButton btnCameraSwitch;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final MaterialButton btnRecAudio;

  @NonNull
  public final ImageButton btnRecBack;

  @NonNull
  public final MaterialButton btnRecVideo;

  @NonNull
  public final ImageButton btnRecordLandscape;

  @NonNull
  public final ImageButton btnRecordStartStop;

  @NonNull
  public final ImageButton btnRecordSubtitle;

  @NonNull
  public final ImageView imgRecordAnimation;

  /**
   * Typed as the app's own MediaTimelineView2, so the layout element must be that class for the
   * subclass's cast to succeed.
   */
  @NonNull
  public final MediaTimelineView2 mediaTimeline;

  @NonNull
  public final FrameLayout previewPipFrame;

  @NonNull
  public final ConstraintLayout recordCountdown;

  /**
   * Typed as plain View, like recordDimFrameTop, so only View methods are reachable without a
   * further cast.
   */
  @NonNull
  public final View recordDimFrameBottom;

  @NonNull
  public final View recordDimFrameTop;

  @NonNull
  public final ImageView recordGuideImageView;

  @NonNull
  public final FrameLayout recordGuideMain;

  @NonNull
  public final ConstraintLayout recordHeadsetGuide;

  @NonNull
  public final FrameLayout recordLyricsFrame;

  /**
   * Unlike the other fields, this is the layout's root view, taken from index 0 of the subclass's
   * bindings array.
   */
  @NonNull
  public final ConstraintLayout recordMainFrame;

  @NonNull
  public final LinearLayout recordStateFrame;

  @NonNull
  public final ConstraintLayout recordTopMenu;

  @NonNull
  public final ConstraintLayout recordTopOverlay;

  @NonNull
  public final ImageView topMenuDivider;

  @NonNull
  public final TextView txtRecordCountdown;

  @NonNull
  public final TextView txtRecordHeadsetGuide;

  @NonNull
  public final TextView txtRecordingState;

  @NonNull
  public final TextView txtZoom;

  @NonNull
  public final PreviewView viewFinder;

  @NonNull
  public final ConstraintLayout viewFinderHolder;

  /**
   * The app's own PreviewViewOverlay type; as with mediaTimeline, the layout element must be this
   * class or the subclass's cast fails.
   */
  @NonNull
  public final PreviewViewOverlay viewFinderOverlay;

  @NonNull
  public final ImageView zoomBg;

  @Bindable
  protected RecordFragmentViewModel mViewModel;

  /**
   * Parameters are ordered by field name, not by their place in the layout, so every caller must
   * pass the views in exactly this order; the subclass passes 1 as _localFieldCount.
   */
  protected FragmentRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnCameraAspectRatio, ImageButton btnCameraSwitch, ImageButton btnPlayPause,
      MaterialButton btnRecAudio, ImageButton btnRecBack, MaterialButton btnRecVideo,
      ImageButton btnRecordLandscape, ImageButton btnRecordStartStop, ImageButton btnRecordSubtitle,
      ImageView imgRecordAnimation, MediaTimelineView2 mediaTimeline, FrameLayout previewPipFrame,
      ConstraintLayout recordCountdown, View recordDimFrameBottom, View recordDimFrameTop,
      ImageView recordGuideImageView, FrameLayout recordGuideMain,
      ConstraintLayout recordHeadsetGuide, FrameLayout recordLyricsFrame,
      ConstraintLayout recordMainFrame, LinearLayout recordStateFrame,
      ConstraintLayout recordTopMenu, ConstraintLayout recordTopOverlay,
      ImageView topMenuDivider, TextView txtRecordCountdown, TextView txtRecordHeadsetGuide,
      TextView txtRecordingState, TextView txtZoom, PreviewView viewFinder,
      ConstraintLayout viewFinderHolder, PreviewViewOverlay viewFinderOverlay, ImageView zoomBg) {
    // The superclass records the root and the observable slot count before any field below is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCameraAspectRatio = btnCameraAspectRatio;
    this.btnCameraSwitch = btnCameraSwitch;
    this.btnPlayPause = btnPlayPause;
    this.btnRecAudio = btnRecAudio;
    this.btnRecBack = btnRecBack;
    this.btnRecVideo = btnRecVideo;
    this.btnRecordLandscape = btnRecordLandscape;
    this.btnRecordStartStop = btnRecordStartStop;
    this.btnRecordSubtitle = btnRecordSubtitle;
    this.imgRecordAnimation = imgRecordAnimation;
    this.mediaTimeline = mediaTimeline;
    this.previewPipFrame = previewPipFrame;
    this.recordCountdown = recordCountdown;
    this.recordDimFrameBottom = recordDimFrameBottom;
    this.recordDimFrameTop = recordDimFrameTop;
    this.recordGuideImageView = recordGuideImageView;
    this.recordGuideMain = recordGuideMain;
    this.recordHeadsetGuide = recordHeadsetGuide;
    this.recordLyricsFrame = recordLyricsFrame;
    this.recordMainFrame = recordMainFrame;
    this.recordStateFrame = recordStateFrame;
    this.recordTopMenu = recordTopMenu;
    this.recordTopOverlay = recordTopOverlay;
    this.topMenuDivider = topMenuDivider;
    this.txtRecordCountdown = txtRecordCountdown;
    this.txtRecordHeadsetGuide = txtRecordHeadsetGuide;
    this.txtRecordingState = txtRecordingState;
    this.txtZoom = txtZoom;
    this.viewFinder = viewFinder;
    this.viewFinderHolder = viewFinderHolder;
    this.viewFinderOverlay = viewFinderOverlay;
    this.zoomBg = zoomBg;
  }

  public abstract void setViewModel(@Nullable RecordFragmentViewModel viewModel);

  @Nullable
  public RecordFragmentViewModel getViewModel() {
    // May return null if setViewModel has not been called or was called with null.
    return mViewModel;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Hands the default component to the four-argument overload, so both overloads end at
    // inflateInternal with the fragment_record layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with a null root no parent layout
    // params are applied to the inflated root.
    return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller must place the returned root view
    // into a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attach flag are fixed here, so the component is the only choice left
    // to the caller.
    return ViewDataBinding.<FragmentRecordBinding>inflateInternal(inflater, R.layout.fragment_record, null, false, component);
  }

  @NonNull
  public static FragmentRecordBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated rather than creating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding choose the binding class; the cast assumes the view tree
    // came from fragment_record.
    return (FragmentRecordBinding)bind(component, view, R.layout.fragment_record);
  }
}
