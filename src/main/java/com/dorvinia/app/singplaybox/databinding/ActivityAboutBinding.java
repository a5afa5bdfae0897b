/*
 * Holds typed references to the activity_about views as final fields, plus the AboutViewModel the
 * layout reads. Each static inflate or bind overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated twin. That twin hands the layout id to
 * ViewDataBinding, which builds the concrete ActivityAboutBindingImpl. The Impl resolves every
 * view from its mapBindings slots and implements setViewModel.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.AboutViewModel;

/**
 * Typed view holder for activity_about. Fields and constructor parameters follow name order, not
 * their order in the layout.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout aboutDeveloperMenu;

  @NonNull
  public final MaterialToolbar aboutTopAppBar;

  @NonNull
  public final MaterialButton btnChangeTestName;

  @NonNull
  public final MaterialButton btnCopyFCMToken;

  @NonNull
  public final MaterialButton btnCopyInAppMessagingId;

  @NonNull
  public final MaterialButton btnTestNameCancel;

  @NonNull
  public final MaterialButton btnTestNameOK;

  @NonNull
  public final EditText editTestName;

  @NonNull
  public final LinearLayout testNameButtons;

  @NonNull
  public final TextView txtChangeLanguage;

  @NonNull
  public final TextView txtFCMMessageId;

  @NonNull
  public final TextView txtInAppMessagingId;

  @NonNull
  public final TextView txtLanguage;

  @NonNull
  public final TextView txtOpenSourceLicense;

  @NonNull
  public final TextView txtPrivacyPolicy;

  @NonNull
  public final TextView txtTermsOfServices;

  @NonNull
  public final TextView txtVersion;

  /**
   * Written only by the subclass's setViewModel; it stays null until a model is set, and
   * getViewModel returns it as is.
   */
  @Bindable
  protected AboutViewModel mViewModel;

  /**
   * txtVersion is a bound view (tag binding_1): the concrete binding writes the app version into
   * it.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout aboutDeveloperMenu, MaterialToolbar aboutTopAppBar,
      MaterialButton btnChangeTestName, MaterialButton btnCopyFCMToken,
      MaterialButton btnCopyInAppMessagingId, MaterialButton btnTestNameCancel,
      MaterialButton btnTestNameOK, EditText editTestName, LinearLayout testNameButtons,
      TextView txtChangeLanguage, TextView txtFCMMessageId, TextView txtInAppMessagingId,
      TextView txtLanguage, TextView txtOpenSourceLicense, TextView txtPrivacyPolicy,
      TextView txtTermsOfServices, TextView txtVersion) {
    // ActivityAboutBindingImpl passes 1 here: one observer slot, slot 0, which tracks the view
    // model.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument arrives from a mapBindings slot in the Impl, for example aboutDeveloperMenu
    // from slot 9 and txtVersion from slot 1, so reordering the layout's ids means changing both
    // lists.
    this.aboutDeveloperMenu = aboutDeveloperMenu;
    this.aboutTopAppBar = aboutTopAppBar;
    this.btnChangeTestName = btnChangeTestName;
    this.btnCopyFCMToken = btnCopyFCMToken;
    this.btnCopyInAppMessagingId = btnCopyInAppMessagingId;
    this.btnTestNameCancel = btnTestNameCancel;
    this.btnTestNameOK = btnTestNameOK;
    this.editTestName = editTestName;
    this.testNameButtons = testNameButtons;
    this.txtChangeLanguage = txtChangeLanguage;
    this.txtFCMMessageId = txtFCMMessageId;
    this.txtInAppMessagingId = txtInAppMessagingId;
    this.txtLanguage = txtLanguage;
    this.txtOpenSourceLicense = txtOpenSourceLicense;
    this.txtPrivacyPolicy = txtPrivacyPolicy;
    this.txtTermsOfServices = txtTermsOfServices;
    this.txtVersion = txtVersion;
  }

  /**
   * The Impl's version moves observation to the new model, marks dirty flag 0x1 and requests a
   * rebind, so the app and SDK version texts are reread.
   */
  public abstract void setViewModel(@Nullable AboutViewModel viewModel);

  @Nullable
  public AboutViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Deprecated Object component) {
    // With a null parent the view gets default layout params and is not attached anywhere.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, null, false, component);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Deprecated Object component) {
    // root only supplies layout params unless attachToRoot is true, in which case the inflated
    // view is also added to it.
    return ViewDataBinding.<ActivityAboutBinding>inflateInternal(inflater, R.layout.activity_about, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAboutBinding bind(@NonNull View view, @Deprecated Object component) {
    // The view must be the root of an activity_about layout; the mapper builds a binding for that
    // layout id, and the cast narrows it to this type.
    return ((ActivityAboutBinding)bind(component, view, R.layout.activity_about));
  }
}
