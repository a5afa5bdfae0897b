/*
 * Implements the record-screen binding on top of FragmentRecordBinding. A static table maps 31
 * view ids to slots 1 to 31 of the array that mapBindings fills from the inflated tree, and slot 0
 * is the root, which becomes the base-class field recordMainFrame. The private constructor passes
 * those slots positionally to the base constructor. A bit mask, mDirtyFlags, is set by
 * invalidateAll and the view-model change callback, cleared by executeBindings and read by
 * hasPendingBindings. No view property is written from the view model, so a binding pass only
 * clears the mask.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

public class FragmentRecordBindingImpl extends FragmentRecordBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a unique index from 1 to 31; for example R.id.preview_pip_frame maps to
        // 1, so bindings[1] becomes previewPipFrame.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.preview_pip_frame, 1);
        sViewsWithIds.put(R.id.viewFinderHolder, 2);
        sViewsWithIds.put(R.id.viewFinder, 3);
        sViewsWithIds.put(R.id.viewFinderOverlay, 4);
        sViewsWithIds.put(R.id.record_dim_frame_top, 5);
        sViewsWithIds.put(R.id.record_dim_frame_bottom, 6);
        sViewsWithIds.put(R.id.btn_record_subtitle, 7);
        sViewsWithIds.put(R.id.zoom_bg, 8);
        sViewsWithIds.put(R.id.txt_zoom, 9);
        sViewsWithIds.put(R.id.btn_record_landscape, 10);
        sViewsWithIds.put(R.id.media_timeline, 11);
        sViewsWithIds.put(R.id.btn_play_pause, 12);
        sViewsWithIds.put(R.id.btn_record_start_stop, 13);
        sViewsWithIds.put(R.id.record_top_overlay, 14);
        sViewsWithIds.put(R.id.record_state_frame, 15);
        sViewsWithIds.put(R.id.img_record_animation, 16);
        sViewsWithIds.put(R.id.txt_recording_state, 17);
        sViewsWithIds.put(R.id.btn_camera_aspect_ratio, 18);
        sViewsWithIds.put(R.id.btn_camera_switch, 19);
        sViewsWithIds.put(R.id.record_lyrics_frame, 20);
        sViewsWithIds.put(R.id.record_top_menu, 21);
        sViewsWithIds.put(R.id.top_menu_divider, 22);
        sViewsWithIds.put(R.id.btn_rec_video, 23);
        sViewsWithIds.put(R.id.btn_rec_audio, 24);
        sViewsWithIds.put(R.id.btn_rec_back, 25);
        sViewsWithIds.put(R.id.record_countdown, 26);
        sViewsWithIds.put(R.id.txt_record_countdown, 27);
        sViewsWithIds.put(R.id.record_guide_main, 28);
        sViewsWithIds.put(R.id.record_headset_guide, 29);
        sViewsWithIds.put(R.id.record_guide_image_view, 30);
        sViewsWithIds.put(R.id.txt_record_headset_guide, 31);
    }

    /**
     * Starts at -1L with every bit set, so hasPendingBindings is true from the start; bit 0 (0x1)
     * marks a view-model change and bit 1 (0x2) is the bit invalidateAll sets, and every access is
     * inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public FragmentRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the array size: index 0 for the root plus the 31 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are positional and follow the base constructor's order; for example the first
        // is bindings[18], found via R.id.btn_camera_aspect_ratio, and it lands in
        // btnCameraAspectRatio. The 1 reserves the single observable slot used for the view model.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[24]
            , (android.widget.ImageButton) bindings[25]
            , (com.google.android.material.button.MaterialButton) bindings[23]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[16]
            , (com.dorvinia.app.singplaybox.ui.timeline.MediaTimelineView2) bindings[11]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.FrameLayout) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (android.widget.FrameLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[9]
            , (androidx.camera.view.PreviewView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.dorvinia.app.singplaybox.ui.main.PreviewViewOverlay) bindings[4]
            , (android.widget.ImageView) bindings[8]
            );
        // recordMainFrame is bindings[0], the root itself, so its layout tag is cleared through
        // the base-class field; setRootTag then links the root view to this binding.
        this.recordMainFrame.setTag(null);
        setRootTag(root);
        // Runs after every field is set and replaces the initial -1L mask with 0x2 before
        // scheduling a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, so a pending 0x1 bit is dropped; the mask stays non-zero and a
                // pass is still due.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock; requestRebind schedules executeBindings for later rather than
        // running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After invalidateAll the mask is 0x2, so this returns true until executeBindings
            // zeroes it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // id of the viewModel variable
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel) variable);
        }
        else {
            // An unknown id returns false so the caller can tell the variable does not belong to
            // this layout; a wrong type for id 2 fails at the cast above.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel ViewModel) {
        // Only stores the reference; no bit is set in mDirtyFlags and requestRebind is not called.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only one the constructor reserves; any other localFieldId returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.RecordFragmentViewModel ViewModel, int fieldId) {
        // Only fieldId 0 sets the model bit; from 0x2 the OR gives 0x3, and other ids leave the
        // mask as it was.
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
            // Clearing the mask is the whole pass, so hasPendingBindings reports false until the
            // next invalidation or change.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
