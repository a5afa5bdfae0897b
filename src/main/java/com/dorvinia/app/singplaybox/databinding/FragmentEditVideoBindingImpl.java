/*
 * Connects the edit-video layout to its view model, and only one view is driven by data:
 * rollingCircle's visibility follows the model's rollingCircleVisibility field. setViewModel, a
 * field change or invalidateAll each OR a bit into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock, re-reads the field and applies
 * it. Both the model and its field sit in local observable slots (1 and 0), which are
 * re-registered on each change so callbacks always come from the current objects.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

public class FragmentEditVideoBindingImpl extends FragmentEditVideoBinding  {

    /**
     * Null because this layout has no included sub-layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slots in the bindings array. Slots 0 and 1, the root and
     * rollingCircle, are not listed here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edit_video_appBarLayout, 2);
        sViewsWithIds.put(R.id.edit_video_topAppBar, 3);
        sViewsWithIds.put(R.id.edit_preview_frame, 4);
        sViewsWithIds.put(R.id.btn_edit_play, 5);
        sViewsWithIds.put(R.id.btn_edit_aspect_ratio, 6);
        sViewsWithIds.put(R.id.edit_play_progress, 7);
        sViewsWithIds.put(R.id.edit_progressBar, 8);
        sViewsWithIds.put(R.id.templateListHolder, 9);
        sViewsWithIds.put(R.id.templateRecyclerView, 10);
        sViewsWithIds.put(R.id.edit_template_name, 11);
        sViewsWithIds.put(R.id.btn_edit_export, 12);
        sViewsWithIds.put(R.id.btn_edit_export_to_dorvinia, 13);
        sViewsWithIds.put(R.id.km_export_tooltip, 14);
    }

    /**
     * Holds slot 0, the layout's root ConstraintLayout, which the base class has no field for.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * The array has 15 slots, indices 0 to 14, matching the highest index used in sViewsWithIds.
     */
    public FragmentEditVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * The 2 reserves observable slot 0 for the visibility field and slot 1 for the view model, as
     * used by updateRegistration. Each argument is cast from its mapped slot. For example,
     * btnEditAspectRatio comes from slot 6, which sViewsWithIds assigns to
     * R.id.btn_edit_aspect_ratio.
     */
    private FragmentEditVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[13]
            , (android.widget.ImageButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.dorvinia.app.beatsync.ui.main.layout.TemplateRecyclerView) bindings[10]
            );
        // Clears the tags on the two views in slots 1 and 0 after they have been mapped.
        this.rollingCircle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Ties this binding to the root view, so a later lookup on that root returns this
        // instance.
        setRootTag(root);
        // Forces a first pass even if no model is ever set. With a null model, the visibility
        // resolves to 0, which is View.VISIBLE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4 instead of ORing it in, because bit 0x4 alone already passes the 0x7
                // test in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true until executeBindings clears mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the view model variable, the same id that setViewModel passes to
        // notifyPropertyChanged. Any other id changes nothing and returns false.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel ViewModel) {
        // Moves the slot 1 listener from the old model to the new one. Passing null only drops it.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The bit is set under the lock because executeBindings reads and clears the flags
            // under the same lock.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot. Slot 0 is the visibility field and slot 1 is the
        // view model; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelRollingCircleVisibility((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelRollingCircleVisibility(androidx.databinding.ObservableField<java.lang.Integer> ViewModelRollingCircleVisibility, int fieldId) {
        // Reacts only to fieldId 0, which is the id an ObservableField sends from set(). Returning
        // true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel ViewModel, int fieldId) {
        // Only a whole-object change, fieldId 0, marks the model dirty. Notifications for specific
        // properties are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears them under the lock. A change that arrives during this pass
        // sets new bits and triggers another pass, so it is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelRollingCircleVisibilityGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelRollingCircleVisibilityGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelRollingCircleVisibility = null;
        com.dorvinia.app.singplaybox.ui.main.EditVideoFragmentViewModel viewModel = mViewModel;

        // 0x7 covers all three bits. Whether the field, the model or everything changed, the same
        // re-read happens.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.rollingCircleVisibility
                    viewModelRollingCircleVisibility = viewModel.getRollingCircleVisibility();
                }
                // Re-points slot 0 at the current model's field on every pass, so replacing the
                // model also moves the field listener. A null field unregisters it.
                updateRegistration(0, viewModelRollingCircleVisibility);


                if (viewModelRollingCircleVisibility != null) {
                    // read viewModel.rollingCircleVisibility.get()
                    viewModelRollingCircleVisibilityGet = viewModelRollingCircleVisibility.get();
                }
            // safeUnbox turns a null Integer into 0. A missing model or a field holding null
            // therefore gives 0, and the raw int goes straight to setVisibility.
            androidxDatabindingViewDataBindingSafeUnboxViewModelRollingCircleVisibilityGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelRollingCircleVisibilityGet);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.rollingCircle.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelRollingCircleVisibilityGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.rollingCircleVisibility
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
