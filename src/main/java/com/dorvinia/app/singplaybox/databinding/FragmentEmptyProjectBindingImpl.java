/*
 * Maps the empty-project layout's views into fields but writes nothing to them, because
 * executeBindings only clears the dirty flags. The views are found through sViewsWithIds, and the
 * root header ConstraintLayout sits in slot 0. Bit 0x2 comes from invalidateAll and bit 0x1 from a
 * change callback on the project list model in observable slot 0.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

public class FragmentEmptyProjectBindingImpl extends FragmentEmptyProjectBinding  {

    /**
     * Null because this layout includes no sub-layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 1 through 7. Slot 0 is the root and is not listed here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logo, 1);
        sViewsWithIds.put(R.id.constraintBody, 2);
        sViewsWithIds.put(R.id.textAppSubTitle, 3);
        sViewsWithIds.put(R.id.btnOpenMediaBrowser, 4);
        sViewsWithIds.put(R.id.btn_about, 5);
        sViewsWithIds.put(R.id.btn_tutorial, 6);
        sViewsWithIds.put(R.id.tutorial_tooltip, 7);
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    /**
     * The array has 8 slots, indices 0 to 7.
     */
    public FragmentEmptyProjectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentEmptyProjectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one observable slot, which onFieldChange treats as the project list model. The
        // root in slot 0 becomes constraintHeader.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.ImageButton) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the root view's tag after it has been mapped.
        this.constraintHeader.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass runs, though that pass only resets the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Id 1 is the projectListViewModel variable. Any other id is rejected with false.
        if (1 == variableId) {
            setProjectListViewModel((com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference. No dirty bit is set and no rebind is requested.
     */
    public void setProjectListViewModel(@Nullable com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel ProjectListViewModel) {
        this.mProjectListViewModel = ProjectListViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the project list model, is handled. Other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeProjectListViewModel((com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProjectListViewModel(com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel ProjectListViewModel, int fieldId) {
        // Only a whole-object change (fieldId 0) sets bit 0x1 and asks for a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on data, so the pass just clears the flags, which makes
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): projectListViewModel
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
