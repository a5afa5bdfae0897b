/*
 * Concrete binding for the controller layout: it maps the root and seven identified views into an
 * eight-slot array, passes the seven views to the parent's fields, and keeps the root as
 * mboundView0. A dirty-flag word records pending work. Construction invalidates the binding and
 * requests a rebind, and a whole-object change notification from the view model sets flag 0x1.
 * executeBindings clears the flags without writing any view. setVariable accepts only the view
 * model.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.ControllerViewModel;

public class FragmentControllerBindingImpl extends FragmentControllerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order of these puts, 1 to 7, and slot 0 is the root, giving the 8 slots
        // requested from mapBindings.
        sViewsWithIds.put(R.id.linearLayout, 1);
        sViewsWithIds.put(R.id.txt_currTime, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.txt_duration, 4);
        sViewsWithIds.put(R.id.btn_back_15, 5);
        sViewsWithIds.put(R.id.btn_play, 6);
        sViewsWithIds.put(R.id.btn_forward_10, 7);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentControllerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the parent's parameter order. For example, btnBack15 is
        // bindings[5] and btnPlay is bindings[6], matching the table above. One local field is
        // declared for the view model.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.SeekBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // The root from slot 0 has no public field, so it is held here. Its tag is cleared before
        // setRootTag records this binding on the root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set, not ORed, so the all-ones start value becomes 0x2. hasPendingBindings then
                // reports true until executeBindings runs.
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
        // Only id 2 is recognised. Other ids return false without side effects.
        if (2 == variableId) {
            setViewModel((ControllerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only. No flag is set and no rebind is requested, so a new view model
     * does not by itself schedule executeBindings.
     */
    public void setViewModel(@Nullable ControllerViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ControllerViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(ControllerViewModel ViewModel, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Notifications for individual properties return false and leave the flags alone.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears under the same lock that invalidateAll and onChangeViewModel use when they
            // update the flags, so all three stay consistent.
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
