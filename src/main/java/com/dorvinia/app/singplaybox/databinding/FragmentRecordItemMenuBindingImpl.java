/*
 * Concrete binding for the record item menu. mapBindings places the root FrameLayout in slot 0 and
 * four id-mapped views in slots 1 to 4, and the private constructor casts them into the base class
 * fields. Dirty flags mark pending rebinds, but executeBindings only clears them because no view
 * is driven from the view model.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.RecordsTimelineFragmentViewModel;

public class FragmentRecordItemMenuBindingImpl extends FragmentRecordItemMenuBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps the four view ids to slots 1 to 4. The root frame has no entry and takes slot 0.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.record_sub_menu_frame, 1);
        sViewsWithIds.put(R.id.record_menu_frame, 2);
        sViewsWithIds.put(R.id.menu_list, 3);
        sViewsWithIds.put(R.id.btn_menu_close, 4);
    }
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    public FragmentRecordItemMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 5 equals the root slot plus the four mapped ids; it must cover the highest
        // index, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentRecordItemMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the base parameter order: 4 is the close button, 3 the list, 2
        // the menu frame and 1 the sub-menu frame.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[1]
            );
        // The root frame is kept privately because the base class declares no field for it.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1 (0x2), so hasPendingBindings becomes true, then asks the base class
                // for a rebind.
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
        // 2 is the id of the viewModel variable
        if (2 == variableId) {
            setViewModel((RecordsTimelineFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RecordsTimelineFragmentViewModel ViewModel) {
        // Stores the model without marking anything dirty, since nothing in this layout reads it.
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
        // Only a whole-object change (fieldId 0) sets bit 0 and reports true.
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
            // Clears all pending bits without touching any view.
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
