/*
 * Concrete binding for the video search layout. The constructor fills a 14-slot array from the
 * view tree, passes the slots to the superclass fields, tags the root and schedules a first
 * rebind. Dirty state is one long guarded by the instance lock: invalidateAll sets one bit, the
 * view model change handler sets another, and executeBindings clears them all without updating any
 * view. There is no included layout, so pending state involves this binding alone.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class FragmentVideoSearchBindingImpl extends FragmentVideoSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry sends a view id to a slot, with slot 0 kept for the root; for example
        // edit_text_video_search goes to slot 3 and becomes editTextVideoSearch.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_search_frame, 1);
        sViewsWithIds.put(R.id.video_search_keyword, 2);
        sViewsWithIds.put(R.id.edit_text_video_search, 3);
        sViewsWithIds.put(R.id.clear_video_text, 4);
        sViewsWithIds.put(R.id.btn_video_search_cancel, 5);
        sViewsWithIds.put(R.id.video_search_preview_guideline, 6);
        sViewsWithIds.put(R.id.videoSearchPreview, 7);
        sViewsWithIds.put(R.id.recycler_video_search_list, 8);
        sViewsWithIds.put(R.id.select_search_video_frame, 9);
        sViewsWithIds.put(R.id.regionSelectVideoMedia, 10);
        sViewsWithIds.put(R.id.btnSelectSearchedVideoMedia, 11);
        sViewsWithIds.put(R.id.video_search_empty, 12);
        sViewsWithIds.put(R.id.video_search_empty_guide, 13);
    }

    public FragmentVideoSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 slots cover the root at 0 plus the 13 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentVideoSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 means only the view model is observed, as field 0 in
        // onFieldChange; the casts follow superclass parameter order.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.view.View) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.dorvinia.app.singplaybox.ui.common.VideoPlayView) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        // Clears the tag used while mapping, then setRootTag links the root back to this binding.
        this.videoSearchLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 (0x2) alone, leaving bit 0 for view model changes.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit remains set; there are no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is routed to setViewModel, and every other id returns false.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel ViewModel) {
        // Stores the model only, so hasPendingBindings is unaffected by this call.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is known; any other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel ViewModel, int fieldId) {
        // fieldId 0 sets bit 0 and reports the change as handled; other field ids are ignored.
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
        // Clearing every bit is the whole pass; no view reads mViewModel here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, so pending work is reported until the constructor's invalidateAll
     * narrows the value to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
