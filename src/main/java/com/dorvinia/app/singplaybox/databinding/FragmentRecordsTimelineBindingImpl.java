/*
 * Concrete binding for the records timeline. mapBindings puts the root ConstraintLayout in slot 0
 * and five id-mapped views in slots 1 to 5, and the constructor casts them into the base fields.
 * Dirty flags record pending rebinds, and executeBindings just clears them because no binding
 * expression uses the view model.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.RecordsTimelineFragmentViewModel;

public class FragmentRecordsTimelineBindingImpl extends FragmentRecordsTimelineBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 to 5; slot 0 stays for the root layout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_mix_play, 1);
        sViewsWithIds.put(R.id.records_timeline, 2);
        sViewsWithIds.put(R.id.btn_record, 3);
        sViewsWithIds.put(R.id.record_tooltip, 4);
        sViewsWithIds.put(R.id.tl_record_item_menu_frame, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentRecordsTimelineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 is the root plus the five mapped views. It must exceed the highest index, 5,
        // or the constructor's bindings[5] would be out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentRecordsTimelineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reorders slots into the base parameter order: 1 mix play, 3 record, 4 tooltip, 2
        // timeline, 5 item menu frame.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.dorvinia.app.singplaybox.ui.timeline.TimelineView2) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            );
        // Keeps the root layout in a private field, since the base class has no slot for it, and
        // clears its tag before setRootTag stores this binding on root.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x2 (flag 1), so a rebind counts as pending, then requests it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains set, for example 0x2 right after construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            // Only id 2 is handled. A non-matching id returns false, and a wrongly typed value
            // fails the cast.
            setViewModel((RecordsTimelineFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RecordsTimelineFragmentViewModel ViewModel) {
        // No dirty bit is set and no rebind is requested, because no expression depends on this
        // model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((RecordsTimelineFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(RecordsTimelineFragmentViewModel ViewModel, int fieldId) {
        // fieldId 0 means the whole object changed: bit 0 is set and true tells the base class a
        // rebind is due. Other ids return false.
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
            // Resetting to 0 is the whole bind step here.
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
