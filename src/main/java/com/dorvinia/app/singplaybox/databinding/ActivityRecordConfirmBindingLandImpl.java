/*
 * Builds the landscape record-confirm binding from the layout-land tree, so callers get the same
 * typed fields whichever orientation was inflated. mapBindings fills seven slots by id, and the
 * private constructor casts them in superclass order. The view model only goes into a stored
 * field. Bits in mDirtyFlags are set by invalidateAll or a field change and cleared by
 * executeBindings, all three under the instance lock.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

/**
 * Landscape binding for activity_record_confirm (layout-land). The same six views as the portrait
 * binding, in the landscape layout's order.
 */
public class ActivityRecordConfirmBindingLandImpl extends ActivityRecordConfirmBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Indices follow the landscape layout order, starting at 1 because slot 0 is the root.
        sViewsWithIds.put(R.id.record_confirm_preview_frame, 1);
        // The guide frame is slot 2 here but 6 in portrait, so each cast in the constructor must
        // use this table's numbers.
        sViewsWithIds.put(R.id.record_confirm_guide_frame, 2);
        sViewsWithIds.put(R.id.record_confirm_seek_bar, 3);
        sViewsWithIds.put(R.id.btn_record_confirm_play_pause, 4);
        sViewsWithIds.put(R.id.record_confirm_retry, 5);
        sViewsWithIds.put(R.id.record_confirm_apply, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityRecordConfirmBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the root plus the 6 views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityRecordConfirmBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parameter order is the same as in portrait, with landscape slots: play/pause 4,
        // apply 6, guide 2, preview 1, retry 5, seek bar 3. For example, the first argument is
        // slot 4 here and slot 2 in portrait, yet both become the play/pause field.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.SeekBar) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag after mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 replaces whatever was set, including the all-ones start value on the
                // first call from the constructor.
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
        // Id 2 is the only accepted variable, and any other id returns false without storing
        // anything.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.RecordConfirmActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.RecordConfirmActivityViewModel ViewModel) {
        // Only stores the reference: no view reads the view model in this layout.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The cast assumes local field 0 only ever holds a RecordConfirmActivityViewModel.
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.RecordConfirmActivityViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.RecordConfirmActivityViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                // Only fieldId 0 sets bit 0x1 and returns true, which lets the base class schedule
                // a rebind.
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
            // With no expressions to evaluate, zeroing the flags is the whole pass.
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
