/*
 * Builds the concrete binding for the single-lyric editing screen. The layout has no includes, so
 * mapBindings fills a 5-slot array using only the id table, and the private constructor casts each
 * slot into a parent field. One observable slot, the view model, can set a dirty bit.
 * invalidateAll and executeBindings only set and clear mDirtyFlags, with no view values assigned
 * in executeBindings.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class ActivityEditSingleLyricItemBindingImpl extends ActivityEditSingleLyricItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because this layout has no included layouts.
        sIncludes = null;
        // Ids map to slots 1 to 4; slot 0 is always the root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edit_single_lyric_item_appBarLayout, 1);
        sViewsWithIds.put(R.id.top_appbar_edit_single_lyric_item, 2);
        sViewsWithIds.put(R.id.txt_single_lyric_item, 3);
        sViewsWithIds.put(R.id.btn_single_lyric_item_done, 4);
    }

    public ActivityEditSingleLyricItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 covers the root in slot 0 plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityEditSingleLyricItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observable field, matching the one case in onFieldChange. Here
        // bindings[0], the root, becomes editSingleLyricItemLayout, and bindings[4] becomes the
        // done button.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            , (android.widget.EditText) bindings[3]
            );
        // Removes the tag used to find this view during mapping.
        this.editSingleLyricItemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1, so hasPendingBindings is true until executeBindings clears the
                // word.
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
        // Variable id 2 goes to setViewModel; any other id returns false and sets nothing.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.EditSingleLyricItemActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.EditSingleLyricItemActivityViewModel ViewModel) {
        // Assigns the field only, without marking anything dirty.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the view model; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.EditSingleLyricItemActivityViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.EditSingleLyricItemActivityViewModel ViewModel, int fieldId) {
        // Field id 0 sets bit 0 and returns true, which asks the base class for a rebind; other
        // ids return false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears all flags and does nothing else, since no view value is bound from the view model
        // here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
