/*
 * Gives typed access to the views of the fragment_project_list layout and holds an optional
 * ProjectListViewModel reference. Callers get an instance from one of the static inflate methods,
 * which inflate the layout, or from bind, which wraps a view that is already inflated. Both routes
 * pass through ViewDataBinding, which creates the concrete subclass and hands each located view to
 * the protected constructor. The view fields are then fixed for the life of the binding, while the
 * view model can be replaced through the abstract setter.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel;

public abstract class FragmentProjectListBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnAbout;

  @NonNull
  public final MaterialButton btnOpenMediaBrowser;

  @NonNull
  public final ImageButton btnTutorial;

  @NonNull
  public final ConstraintLayout constraintHeader;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView logo2;

  @NonNull
  public final RecyclerView projectList;

  @NonNull
  public final TextView tutorialTooltip;

  @Bindable
  protected ProjectListViewModel mProjectListViewModel;

  /**
   * Each view argument is stored exactly once into a final field; _localFieldCount is the number
   * of observable slots the superclass reserves, and FragmentProjectListBindingImpl passes 1.
   */
  protected FragmentProjectListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnAbout, MaterialButton btnOpenMediaBrowser, ImageButton btnTutorial,
      ConstraintLayout constraintHeader, Guideline guideline, ImageView logo2,
      RecyclerView projectList, TextView tutorialTooltip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAbout = btnAbout;
    this.btnOpenMediaBrowser = btnOpenMediaBrowser;
    this.btnTutorial = btnTutorial;
    this.constraintHeader = constraintHeader;
    this.guideline = guideline;
    this.logo2 = logo2;
    this.projectList = projectList;
    this.tutorialTooltip = tutorialTooltip;
  }

  public abstract void setProjectListViewModel(@Nullable ProjectListViewModel projectListViewModel);

  @Nullable
  public ProjectListViewModel getProjectListViewModel() {
    return mProjectListViewModel;
  }

  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Hands the app-wide default component to the four-argument overload, so both overloads end at
    // inflateInternal with the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; when root is null, no parent
    // layout params are applied to the new root view.
    return ViewDataBinding.<FragmentProjectListBinding>inflateInternal(inflater, R.layout.fragment_project_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProjectListBinding>inflateInternal(inflater, R.layout.fragment_project_list, null, false, component);
  }

  @NonNull
  public static FragmentProjectListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentProjectListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding choose the binding class for this layout; the cast
    // assumes the view tree was inflated from fragment_project_list.
    return (FragmentProjectListBinding)bind(component, view, R.layout.fragment_project_list);
  }
}
