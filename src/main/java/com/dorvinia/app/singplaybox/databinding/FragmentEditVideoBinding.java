/*
 * Gives typed access to the views of the fragment_edit_video layout and to the
 * EditVideoFragmentViewModel bound to it. Each of the fourteen view fields is fixed once by the
 * constructor, and the view model is held in mViewModel; the subclass supplies setViewModel. The
 * static inflate and bind overloads all pass R.layout.fragment_edit_video to ViewDataBinding,
 * either inflating a new view tree or wrapping one already inflated. The overloads that take no
 * component fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads
 * that take one.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel;

public abstract class FragmentEditVideoBinding extends ViewDataBinding {

    /**
     * Only the component, the root and the local field count go to ViewDataBinding. The local
     * field count is how many observable slots the subclass tracks. The views arrive already
     * located and cast by the subclass and are simply stored.
     */
    protected FragmentEditVideoBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton btnEditAspectRatio, com.google.android.material.button.MaterialButton btnEditExport, com.google.android.material.imageview.ShapeableImageView btnEditExportToDorvinia, android.widget.ImageButton btnEditPlay, androidx.constraintlayout.widget.ConstraintLayout editPlayProgress, android.widget.FrameLayout editPreviewFrame, android.widget.SeekBar editProgressBar, android.widget.TextView editTemplateName, com.google.android.material.appbar.AppBarLayout editVideoAppBarLayout, com.google.android.material.appbar.MaterialToolbar editVideoTopAppBar, android.widget.TextView kmExportTooltip, android.widget.ImageView rollingCircle, androidx.constraintlayout.widget.ConstraintLayout templateListHolder, com.dorvinia.app.beatsync.ui.main.layout.TemplateRecyclerView templateRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEditAspectRatio = btnEditAspectRatio;
        this.btnEditExport = btnEditExport;
        this.btnEditExportToDorvinia = btnEditExportToDorvinia;
        this.btnEditPlay = btnEditPlay;
        this.editPlayProgress = editPlayProgress;
        this.editPreviewFrame = editPreviewFrame;
        this.editProgressBar = editProgressBar;
        this.editTemplateName = editTemplateName;
        this.editVideoAppBarLayout = editVideoAppBarLayout;
        this.editVideoTopAppBar = editVideoTopAppBar;
        this.kmExportTooltip = kmExportTooltip;
        this.rollingCircle = rollingCircle;
        this.templateListHolder = templateListHolder;
        this.templateRecyclerView = templateRecyclerView;
    }

    /**
     * Stays null until a view model is set. Only the subclass setter assigns it, and getViewModel
     * returns it unchanged.
     */
    @Bindable
    protected EditVideoFragmentViewModel mViewModel;

    /**
     * Every view field below is final and set once in the constructor, so it keeps pointing at the
     * same view object for the life of this binding.
     */
    @NonNull
    public final android.widget.ImageButton btnEditAspectRatio;

    @NonNull
    public final com.google.android.material.button.MaterialButton btnEditExport;

    @NonNull
    public final com.google.android.material.imageview.ShapeableImageView btnEditExportToDorvinia;

    @NonNull
    public final android.widget.ImageButton btnEditPlay;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout editPlayProgress;

    @NonNull
    public final android.widget.FrameLayout editPreviewFrame;

    @NonNull
    public final android.widget.SeekBar editProgressBar;

    @NonNull
    public final android.widget.TextView editTemplateName;

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout editVideoAppBarLayout;

    @NonNull
    public final com.google.android.material.appbar.MaterialToolbar editVideoTopAppBar;

    @NonNull
    public final android.widget.TextView kmExportTooltip;

    @NonNull
    public final android.widget.ImageView rollingCircle;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout templateListHolder;

    @NonNull
    public final com.dorvinia.app.beatsync.ui.main.layout.TemplateRecyclerView templateRecyclerView;

    /**
     * The implementation stores the model, registers for its change callbacks, sets a dirty bit
     * and requests a rebind. It does not refresh the views right away.
     */
    public abstract void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel viewModel);

    /**
     * Returns whatever was last passed to setViewModel, which may be null.
     */
    @Nullable
    public com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
     * layout parameters and the caller attaches the view later.
     */
    @NonNull
    public static FragmentEditVideoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the layout's root view gets no layout parameters from a
     * container.
     */
    @NonNull
    public static FragmentEditVideoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Always inflates with a null parent and without attaching, using the given component.
     */
    @NonNull
    @Deprecated
    public static FragmentEditVideoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentEditVideoBinding)ViewDataBinding.inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_edit_video, null, false, component);
    }

    /**
     * Every inflate overload ends here. inflateInternal inflates the fixed layout id, and the
     * result is cast to this type.
     */
    @NonNull
    @Deprecated
    public static FragmentEditVideoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentEditVideoBinding)ViewDataBinding.inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_edit_video, root, attachToRoot, component);
    }

    /**
     * The view passed in must be the root of an already inflated fragment_edit_video layout.
     */
    @NonNull
    public static FragmentEditVideoBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an existing view tree with the given component instead of inflating a new one.
     */
    @NonNull
    @Deprecated
    public static FragmentEditVideoBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentEditVideoBinding)bind(component, view, com.dorvinia.app.singplaybox.R.layout.fragment_edit_video);
    }
}
