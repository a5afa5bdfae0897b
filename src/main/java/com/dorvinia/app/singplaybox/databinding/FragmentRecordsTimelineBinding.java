/*
 * Typed access point for the records timeline layout. It exposes five views as final fields,
 * assigned once in the constructor, plus a bindable view model. The static inflate and bind
 * overloads pass R.layout.fragment_records_timeline to ViewDataBinding and cast the result. The
 * variants without a component argument forward with DataBindingUtil.getDefaultComponent().
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.RecordsTimelineFragmentViewModel;
import com.dorvinia.app.singplaybox.ui.timeline.TimelineView2;

public abstract class FragmentRecordsTimelineBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnMixPlay;

  @NonNull
  public final ImageButton btnRecord;

  @NonNull
  public final TextView recordTooltip;

  /**
   * This is the app's own TimelineView2, so callers get its specific methods without casting.
   */
  @NonNull
  public final TimelineView2 recordsTimeline;

  /**
   * A frame that holds the per-item menu. Code can attach child views to it; the binding itself
   * adds none.
   */
  @NonNull
  public final FrameLayout tlRecordItemMenuFrame;

  /**
   * Set by the subclass's setViewModel; null until then.
   */
  @Bindable
  protected RecordsTimelineFragmentViewModel mViewModel;

  protected FragmentRecordsTimelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnMixPlay, ImageButton btnRecord, TextView recordTooltip,
      TimelineView2 recordsTimeline, FrameLayout tlRecordItemMenuFrame) {
    // The base class reserves _localFieldCount observable slots, which the subclass's
    // onFieldChange indexes from 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMixPlay = btnMixPlay;
    this.btnRecord = btnRecord;
    this.recordTooltip = recordTooltip;
    this.recordsTimeline = recordsTimeline;
    this.tlRecordItemMenuFrame = tlRecordItemMenuFrame;
  }

  public abstract void setViewModel(@Nullable RecordsTimelineFragmentViewModel viewModel);

  @Nullable
  public RecordsTimelineFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentRecordsTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated root is added to root or only takes its layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordsTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecordsTimelineBinding>inflateInternal(inflater, R.layout.fragment_records_timeline, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRecordsTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRecordsTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: there is no parent, and attach is false.
    return ViewDataBinding.<FragmentRecordsTimelineBinding>inflateInternal(inflater, R.layout.fragment_records_timeline, null, false, component);
  }

  public static FragmentRecordsTimelineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordsTimelineBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the matching implementation; the cast holds only for views inflated
    // from fragment_records_timeline.
    return (FragmentRecordsTimelineBinding)bind(component, view, R.layout.fragment_records_timeline);
  }
}
