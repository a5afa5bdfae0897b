/*
 * Declares the typed handle for the audio effect layout, with one final public field per view and
 * a bindable view-model reference. The views are the remove-voice and compressor switches, the
 * volume and pitch sliders with their value labels, the equalizer, reverb and voice-changer
 * spinners, and the reset buttons and titles for each. The static inflate methods build the view
 * tree from layout fragment_audio_effect, and bind wraps a view that is already inflated. Both
 * paths go through ViewDataBinding, which returns the concrete binding for that layout. A subclass
 * must pass the resolved views to the protected constructor and implement setViewModel.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.dorvinia.app.singplaybox.ui.main.AudioEffectFragmentViewModel;

/**
 * This class holds all of the expression bindings, and setter methods from parsing
 * the layout file.
 */
public abstract class FragmentAudioEffectBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned exactly once in the constructor, so these references
   * never change for the life of the binding.
   */
  @NonNull
  public final ImageButton btnCompressorReset;

  @NonNull
  public final ImageButton btnEffectUpDown;

  @NonNull
  public final ImageButton btnEqualizerReset;

  @NonNull
  public final ImageButton btnPitchReset;

  @NonNull
  public final ImageButton btnRemoveVoiceReset;

  @NonNull
  public final ImageButton btnReverbReset;

  @NonNull
  public final ImageButton btnVoiceChangerReset;

  @NonNull
  public final ImageButton btnVolumeReset;

  @NonNull
  public final TextView compressorTitle;

  @NonNull
  public final TextView effectTitle;

  @NonNull
  public final TextView equalizerTitle;

  @NonNull
  public final ScrollView layerControls;

  @NonNull
  public final TextView pitchTitle;

  @NonNull
  public final TextView pitchValue;

  @NonNull
  public final TextView removeVoiceTitle;

  @NonNull
  public final TextView reverbTitle;

  @NonNull
  public final Slider sliderPitch;

  @NonNull
  public final Slider sliderVolume;

  @NonNull
  public final Spinner spinnerEqualizer;

  @NonNull
  public final Spinner spinnerReverb;

  @NonNull
  public final Spinner spinnerVoiceChanger;

  @NonNull
  public final Switch switchCompressor;

  @NonNull
  public final Switch switchRemoveVoice;

  @NonNull
  public final TextView voiceChangerTitle;

  @NonNull
  public final TextView volumeTitle;

  @NonNull
  public final TextView volumeValue;

  /**
   * Protected so the subclass can assign it in setViewModel; it stays null until a view model is
   * set.
   */
  @Bindable
  protected AudioEffectFragmentViewModel mViewModel;

  /**
   * Arguments must arrive in exactly this order. A subclass that swaps two views of the same type,
   * such as two ImageButtons, still compiles but wires the wrong view to each field.
   */
  protected FragmentAudioEffectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnCompressorReset, ImageButton btnEffectUpDown, ImageButton btnEqualizerReset,
      ImageButton btnPitchReset, ImageButton btnRemoveVoiceReset, ImageButton btnReverbReset,
      ImageButton btnVoiceChangerReset, ImageButton btnVolumeReset, TextView compressorTitle,
      TextView effectTitle, TextView equalizerTitle, ScrollView layerControls, TextView pitchTitle,
      TextView pitchValue, TextView removeVoiceTitle, TextView reverbTitle, Slider sliderPitch,
      Slider sliderVolume, Spinner spinnerEqualizer, Spinner spinnerReverb,
      Spinner spinnerVoiceChanger, Switch switchCompressor, Switch switchRemoveVoice,
      TextView voiceChangerTitle, TextView volumeTitle, TextView volumeValue) {
    // _localFieldCount tells ViewDataBinding how many observable fields this binding tracks; the
    // implementation passes 1, for the view model.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCompressorReset = btnCompressorReset;
    this.btnEffectUpDown = btnEffectUpDown;
    this.btnEqualizerReset = btnEqualizerReset;
    this.btnPitchReset = btnPitchReset;
    this.btnRemoveVoiceReset = btnRemoveVoiceReset;
    this.btnReverbReset = btnReverbReset;
    this.btnVoiceChangerReset = btnVoiceChangerReset;
    this.btnVolumeReset = btnVolumeReset;
    this.compressorTitle = compressorTitle;
    this.effectTitle = effectTitle;
    this.equalizerTitle = equalizerTitle;
    this.layerControls = layerControls;
    this.pitchTitle = pitchTitle;
    this.pitchValue = pitchValue;
    this.removeVoiceTitle = removeVoiceTitle;
    this.reverbTitle = reverbTitle;
    this.sliderPitch = sliderPitch;
    this.sliderVolume = sliderVolume;
    this.spinnerEqualizer = spinnerEqualizer;
    this.spinnerReverb = spinnerReverb;
    this.spinnerVoiceChanger = spinnerVoiceChanger;
    this.switchCompressor = switchCompressor;
    this.switchRemoveVoice = switchRemoveVoice;
    this.voiceChangerTitle = voiceChangerTitle;
    this.volumeTitle = volumeTitle;
    this.volumeValue = volumeValue;
  }

  /**
   * Abstract, so the concrete binding decides what a new view model triggers; callers should use
   * this rather than writing mViewModel directly.
   */
  public abstract void setViewModel(@Nullable AudioEffectFragmentViewModel viewModel);

  @Nullable
  public AudioEffectFragmentViewModel getViewModel() {
    // Returns whatever setViewModel last stored, which may be null.
    return mViewModel;
  }

  @NonNull
  public static FragmentAudioEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the app-wide default component held by DataBindingUtil, which is null unless
    // one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; when it is false, root only
    // supplies layout parameters, following the LayoutInflater contract.
    return ViewDataBinding.<FragmentAudioEffectBinding>inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_audio_effect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioEffectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no parent-derived layout parameters until it
    // is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the caller must attach the returned root view itself.
    return ViewDataBinding.<FragmentAudioEffectBinding>inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_audio_effect, null, false, component);
  }

  @NonNull
  public static FragmentAudioEffectBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from fragment_audio_effect instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioEffectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup being keyed by the fragment_audio_effect layout id passed
    // here, so the view must be the root of that layout.
    return (FragmentAudioEffectBinding)bind(component, view, com.dorvinia.app.singplaybox.R.layout.fragment_audio_effect);
  }
}
