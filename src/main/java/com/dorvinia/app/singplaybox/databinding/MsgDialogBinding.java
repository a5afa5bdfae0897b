/*
 * Holds the views of the message dialog layout and a bindable SingPlayBoxMsgDialogViewModel, and
 * offers the inflate and bind entry points for R.layout.msg_dialog. The views are three buttons,
 * an icon, and title and content text inside their holders. A subclass fills the fields through
 * the constructor and implements setViewModelMsg. The overloads without a component argument
 * supply DataBindingUtil.getDefaultComponent() and forward to the deprecated forms.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel;

public abstract class MsgDialogBinding extends ViewDataBinding {
  /**
   * The subclass must pass views in parameter order; the three Button arguments share one type, so
   * a wrong order still compiles.
   */
  protected MsgDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, TextView contentText, Button dialogButton1st,
      Button dialogButton2nd, Button dialogButton3rd, ConstraintLayout dialogButtonHolder,
      ImageView dialogIcon, ConstraintLayout dialogTitleHolder, TextView dialogTitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.contentText = contentText;
    this.dialogButton1st = dialogButton1st;
    this.dialogButton2nd = dialogButton2nd;
    this.dialogButton3rd = dialogButton3rd;
    this.dialogButtonHolder = dialogButtonHolder;
    this.dialogIcon = dialogIcon;
    this.dialogTitleHolder = dialogTitleHolder;
    this.dialogTitleText = dialogTitleText;
  }

  @Bindable
  protected SingPlayBoxMsgDialogViewModel mViewModelMsg;

  public final ConstraintLayout container;

  public final TextView contentText;

  public final Button dialogButton1st;

  public final Button dialogButton2nd;

  public final Button dialogButton3rd;

  public final ConstraintLayout dialogButtonHolder;

  public final ImageView dialogIcon;

  public final ConstraintLayout dialogTitleHolder;

  public final TextView dialogTitleText;

  /**
   * Returns the last stored model, or null if none has been set.
   */
  public SingPlayBoxMsgDialogViewModel getViewModelMsg() {
    return mViewModelMsg;
  }

  /**
   * Abstract, so the concrete binding decides how storing a model affects pending bindings.
   */
  public abstract void setViewModelMsg(@Nullable SingPlayBoxMsgDialogViewModel ViewModelMsg);

  /**
   * Delegates with the default component; attachToRoot decides whether the inflated view is added
   * to root.
   */
  @NonNull
  public static MsgDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates msg_dialog and returns the binding attached to its root view.
    return ViewDataBinding.<MsgDialogBinding>inflateInternal(inflater, R.layout.msg_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static MsgDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MsgDialogBinding>inflateInternal(inflater, R.layout.msg_dialog, null, false, component);
  }

  /**
   * Expects a view inflated from msg_dialog, because the cast in the two-argument form relies on
   * it.
   */
  public static MsgDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MsgDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (MsgDialogBinding)bind(component, view, R.layout.msg_dialog);
  }
}
