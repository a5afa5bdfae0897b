/*
 * Gives typed access to the eight views of the fragment_empty_project layout and holds a bindable
 * ProjectListViewModel, with the setter left to the subclass. The static inflate and bind
 * overloads pass R.layout.fragment_empty_project to ViewDataBinding, inflating a new view tree or
 * wrapping an existing one. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that take it.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel;

public abstract class FragmentEmptyProjectBinding extends ViewDataBinding {

    /**
     * Passes the component, root and local field count up to ViewDataBinding, then stores each
     * view located by the subclass.
     */
    protected FragmentEmptyProjectBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnAbout, com.google.android.material.button.MaterialButton btnOpenMediaBrowser, android.widget.ImageButton btnTutorial, androidx.constraintlayout.widget.ConstraintLayout constraintBody, androidx.constraintlayout.widget.ConstraintLayout constraintHeader, android.widget.ImageView logo, android.widget.TextView textAppSubTitle, android.widget.TextView tutorialTooltip) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAbout = btnAbout;
        this.btnOpenMediaBrowser = btnOpenMediaBrowser;
        this.btnTutorial = btnTutorial;
        this.constraintBody = constraintBody;
        this.constraintHeader = constraintHeader;
        this.logo = logo;
        this.textAppSubTitle = textAppSubTitle;
        this.tutorialTooltip = tutorialTooltip;
    }

    /**
     * Assigned only by the subclass setter and returned unchanged by getProjectListViewModel. It
     * is null until set.
     */
    @Bindable
    protected ProjectListViewModel mProjectListViewModel;

    /**
     * These view fields are final and fixed at construction, so callers can keep them for the
     * whole life of the binding.
     */
    @NonNull
    public final android.widget.ImageButton btnAbout;

    @NonNull
    public final com.google.android.material.button.MaterialButton btnOpenMediaBrowser;

    @NonNull
    public final android.widget.ImageButton btnTutorial;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintBody;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintHeader;

    @NonNull
    public final android.widget.ImageView logo;

    @NonNull
    public final android.widget.TextView textAppSubTitle;

    @NonNull
    public final android.widget.TextView tutorialTooltip;

    /**
     * The implementation only stores the model. It neither registers for its changes nor requests
     * a rebind.
     */
    public abstract void setProjectListViewModel(@Nullable com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel projectListViewModel);

    /**
     * Returns the last model passed to the setter, or null if none was set.
     */
    @Nullable
    public com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel getProjectListViewModel() {
        return mProjectListViewModel;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static FragmentEmptyProjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent container, using the default binding component.
     */
    @NonNull
    public static FragmentEmptyProjectBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Always inflates with a null parent and without attaching.
     */
    @NonNull
    @Deprecated
    public static FragmentEmptyProjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentEmptyProjectBinding)ViewDataBinding.inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_empty_project, null, false, component);
    }

    /**
     * Every inflate overload ends here, and the result of inflateInternal is cast to this type.
     */
    @NonNull
    @Deprecated
    public static FragmentEmptyProjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentEmptyProjectBinding)ViewDataBinding.inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_empty_project, root, attachToRoot, component);
    }

    /**
     * Expects the root view of an already inflated fragment_empty_project layout.
     */
    @NonNull
    public static FragmentEmptyProjectBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an existing view tree with the given component instead of inflating.
     */
    @NonNull
    @Deprecated
    public static FragmentEmptyProjectBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentEmptyProjectBinding)bind(component, view, com.dorvinia.app.singplaybox.R.layout.fragment_empty_project);
    }
}
