/*
 * Binds the landscape record screen's view tree to typed fields and tracks whether a rebind is
 * pending. The static table gives 28 view ids the slots 1 to 28, and the root frame takes slot 0.
 * The public constructor lets mapBindings fill a 29-slot array from the inflated views. The
 * private constructor then casts each slot into the matching FragmentRecordBinding parameter. A
 * long bit set (mDirtyFlags) records pending work: invalidateAll sets bit 1, a change on observed
 * field 0 sets bit 0, and executeBindings only clears the bits, since no view here is written from
 * the view model.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel;

public class FragmentRecordBindingLandImpl extends FragmentRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; mapBindings uses it to decide which
     * slot a view found in the tree goes into.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preview_pip_frame, 1);
        sViewsWithIds.put(R.id.viewFinderHolder, 2);
        sViewsWithIds.put(R.id.viewFinder, 3);
        sViewsWithIds.put(R.id.viewFinderOverlay, 4);
        sViewsWithIds.put(R.id.record_headset_guide, 5);
        sViewsWithIds.put(R.id.txt_record_headset_guide, 6);
        sViewsWithIds.put(R.id.record_dim_frame_top, 7);
        sViewsWithIds.put(R.id.record_dim_frame_bottom, 8);
        sViewsWithIds.put(R.id.record_lyrics_frame, 9);
        sViewsWithIds.put(R.id.btn_camera_aspect_ratio, 10);
        sViewsWithIds.put(R.id.btn_record_subtitle, 11);
        sViewsWithIds.put(R.id.btn_record_landscape, 12);
        sViewsWithIds.put(R.id.btn_camera_switch, 13);
        sViewsWithIds.put(R.id.zoom_bg, 14);
        sViewsWithIds.put(R.id.txt_zoom, 15);
        sViewsWithIds.put(R.id.media_timeline, 16);
        sViewsWithIds.put(R.id.btn_record_start_stop, 17);
        sViewsWithIds.put(R.id.btn_play_pause, 18);
        sViewsWithIds.put(R.id.record_top_menu, 19);
        sViewsWithIds.put(R.id.top_menu_divider, 20);
        sViewsWithIds.put(R.id.btn_rec_video, 21);
        sViewsWithIds.put(R.id.btn_rec_audio, 22);
        sViewsWithIds.put(R.id.btn_rec_back, 23);
        sViewsWithIds.put(R.id.record_state_frame, 24);
        sViewsWithIds.put(R.id.img_record_animation, 25);
        sViewsWithIds.put(R.id.txt_recording_state, 26);
        sViewsWithIds.put(R.id.record_countdown, 27);
        sViewsWithIds.put(R.id.txt_record_countdown, 28);
    }

    public FragmentRecordBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 29 covers slot 0 for the root frame plus the 28 mapped slots. A smaller number
        // would put slot 28 (txt_record_headset_guide's neighbour txt_record_countdown) out of
        // range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentRecordBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single case 0 in
        // onFieldChange. The three null arguments fill base-class parameters that have no mapped
        // view in this layout, so those parameters receive null here.
        super(bindingComponent, root, 1
                , (android.widget.ImageButton) bindings[10]
                , (android.widget.ImageButton) bindings[13]
                , (android.widget.ImageButton) bindings[18]
                , (com.google.android.material.button.MaterialButton) bindings[22]
                , (android.widget.ImageButton) bindings[23]
                , (com.google.android.material.button.MaterialButton) bindings[21]
                , (android.widget.ImageButton) bindings[12]
                , (android.widget.ImageButton) bindings[17]
                , (android.widget.ImageButton) bindings[11]
                , (android.widget.ImageView) bindings[25]
                , (com.dorvinia.app.singplaybox.ui.timeline.MediaTimelineView2) bindings[16]
                , (android.widget.FrameLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[7]
                , null
                , null
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.FrameLayout) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[24]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
                , null
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[28]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[26]
                , (android.widget.TextView) bindings[15]
                , (androidx.camera.view.PreviewView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (com.dorvinia.app.singplaybox.ui.main.PreviewViewOverlay) bindings[4]
                , (android.widget.ImageView) bindings[14]
                );
        // Clears the root frame's tag before setRootTag(root) stores this binding on the root
        // view, which is where a later bind lookup finds it.
        this.recordMainFrame.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, so the first rebind request sees a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns flag 1 (0x2) rather than OR-ing it in, which also drops a pending viewModel
            // bit. Nothing is lost by that, because executeBindings clears every bit anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if any bit is set. Example: after the constructor, mDirtyFlags is
        // 0x2, so this returns true until executeBindings resets it to 0.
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
            // Only variable id 2 is accepted: setVariable(2, vm) stores vm and returns true, while
            // setVariable(7, x) stores nothing and returns false. A value of another type passed
            // with id 2 fails the cast with ClassCastException.
            setViewModel((RecordFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable RecordFragmentViewModel ViewModel) {
        // Only stores the reference. It sets no dirty bit and requests no rebind, because no
        // binding reads the view model.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed slot, so every other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((RecordFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(RecordFragmentViewModel ViewModel, int fieldId) {
        // Only fieldId 0 (a whole-object change) marks bit 0 and returns true to signal that a
        // rebind is needed. Any other property id returns false and leaves the flags untouched.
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
            // No expressions are evaluated; the method just marks all pending work as done, so
            // hasPendingBindings returns false afterwards.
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
