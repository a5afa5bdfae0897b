/*
 * Implements the project list binding on top of FragmentProjectListBinding. A static table maps
 * eight view ids to slots 1 to 8 of the array that mapBindings fills from the inflated tree, slot
 * 0 holds the root ConstraintLayout, and the private constructor passes those slots to the
 * base-class fields. A bit mask, mDirtyFlags, records what needs rebinding: invalidateAll and the
 * view-model change callback set bits, executeBindings clears them, and hasPendingBindings reads
 * them. No view property is written from the view model, so a binding pass only clears the mask.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

public class FragmentProjectListBindingImpl extends FragmentProjectListBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Key is the view id and value is its index in the bindings array; for example
        // R.id.btn_about maps to 4, and the constructor passes bindings[4] as btnAbout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guideline, 1);
        sViewsWithIds.put(R.id.constraintHeader, 2);
        sViewsWithIds.put(R.id.logo2, 3);
        sViewsWithIds.put(R.id.btn_about, 4);
        sViewsWithIds.put(R.id.btn_tutorial, 5);
        sViewsWithIds.put(R.id.tutorial_tooltip, 6);
        sViewsWithIds.put(R.id.project_list, 7);
        sViewsWithIds.put(R.id.btnOpenMediaBrowser, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts at -1L with every bit set, so hasPendingBindings is true from the start; bit 0 (0x1)
     * marks a view-model change and bit 1 (0x2) is the bit invalidateAll sets. Every read and
     * write happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public FragmentProjectListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: index 0 for the root plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentProjectListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observable slot, id 0, which onFieldChange sends to the
        // view-model handler.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.ImageButton) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then links the root view to this binding so
        // that later lookups on the same view find this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so the fields are set before any binding pass is scheduled; it replaces the
        // initial -1L mask with 0x2.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so any pending 0x1 bit is dropped; the mask stays
                // non-zero either way.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock; requestRebind schedules executeBindings for later rather than
        // running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; after invalidateAll the mask is 0x2, so this returns
            // true until executeBindings zeroes it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // id of the projectListViewModel variable
        if (1 == variableId) {
            setProjectListViewModel((com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel) variable);
        }
        else {
            // An unknown id returns false so the caller can tell the variable does not belong to
            // this layout; a known id with an object of another type fails at the cast above.
            variableSet = false;
        }
            return variableSet;
    }

    public void setProjectListViewModel(@Nullable com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel ProjectListViewModel) {
        // Only stores the reference; it sets no bit in mDirtyFlags and does not call
        // requestRebind.
        this.mProjectListViewModel = ProjectListViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only one the constructor reserves; any other localFieldId returns false,
        // meaning no change was recorded.
        switch (localFieldId) {
            case 0 :
                return onChangeProjectListViewModel((com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProjectListViewModel(com.dorvinia.app.singplaybox.ui.project.ProjectListViewModel ProjectListViewModel, int fieldId) {
        // Only fieldId 0 sets the model bit; with the mask at 0x2 the OR yields 0x3, and any other
        // fieldId leaves the mask unchanged.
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
        synchronized(this) {
            // Zeroing the mask is the entire pass, so hasPendingBindings returns false until the
            // next invalidateAll or field change.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): projectListViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
