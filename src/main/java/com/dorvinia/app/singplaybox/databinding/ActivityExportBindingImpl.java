/*
 * Builds the concrete binding for the export screen. Eleven id-mapped views plus the root fill a
 * 12-slot array through mapBindings, and the private constructor casts each slot into the matching
 * parent field. Only the view model is observed, through one local slot. Its change callback sets
 * a bit in mDirtyFlags, and executeBindings clears the flags without binding any view values.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class ActivityExportBindingImpl extends ActivityExportBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because this layout has no included layouts.
        sIncludes = null;
        // Ids map to slots 1 to 11 in layout order, and slot 0 is reserved for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.export_appBarLayout, 1);
        sViewsWithIds.put(R.id.export_topAppBar, 2);
        sViewsWithIds.put(R.id.export_preview_frame, 3);
        sViewsWithIds.put(R.id.btn_export, 4);
        sViewsWithIds.put(R.id.btn_export_cancel, 5);
        sViewsWithIds.put(R.id.export_progress, 6);
        sViewsWithIds.put(R.id.txt_export_info, 7);
        sViewsWithIds.put(R.id.video_quality_toggle_button, 8);
        sViewsWithIds.put(R.id.btn_low_quality, 9);
        sViewsWithIds.put(R.id.btn_medium_quality, 10);
        sViewsWithIds.put(R.id.btn_high_quality, 11);
    }
    /**
     * The root ConstraintLayout, kept so that its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityExportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root plus the eleven views in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityExportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects alphabetical order, so the slots are picked out of order. For
        // example, btnHighQuality comes from slot 11, btnLowQuality from 9 and btnMediumQuality
        // from 10.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[6]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the mapping tag on the root, then stores this binding on it so a later bind can
        // find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with everything dirty so the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 1 is set, which keeps hasPendingBindings true until executeBindings
                // runs.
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
        // Variable id 2 is routed to setViewModel; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.ExportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.ExportViewModel ViewModel) {
        // Assigns the field without marking a dirty bit or requesting a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the view model; other slots are not observed and return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.ExportViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.ExportViewModel ViewModel, int fieldId) {
        // Field id 0 sets bit 0 and returns true, so the base class schedules a rebind; other
        // field ids return false.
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
        synchronized(this) {
            // Resets all flags under the lock, which leaves hasPendingBindings false until the
            // next change.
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
