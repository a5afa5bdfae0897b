/*
 * Concrete binding for the audio search layout: it locates the layout's views, hands them to the
 * parent's final fields, and keeps a dirty-flag word that drives rebinding. The static table maps
 * each view id to a slot in the bindings array that mapBindings fills from the root view, and slot
 * 0 is the root itself. The constructor marks the binding invalid, which requests a rebind.
 * executeBindings later clears the flags without writing to any view. Change notifications from
 * the view model only mark flag 0x1.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel;

public class FragmentAudioSearchBindingImpl extends FragmentAudioSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 11 are assigned by id and slot 0 is reserved for the root, so mapBindings is
        // asked for 12 slots (11 ids plus the root).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_frame, 1);
        sViewsWithIds.put(R.id.search_keyword, 2);
        sViewsWithIds.put(R.id.edit_text_search, 3);
        sViewsWithIds.put(R.id.clear_text, 4);
        sViewsWithIds.put(R.id.btn_search_cancel, 5);
        sViewsWithIds.put(R.id.recycler_audio_search_list, 6);
        sViewsWithIds.put(R.id.select_search_audio_frame, 7);
        sViewsWithIds.put(R.id.regionSelectAudioMedia, 8);
        sViewsWithIds.put(R.id.btnSelectSearchedAudioMedia, 9);
        sViewsWithIds.put(R.id.audio_search_empty, 10);
        sViewsWithIds.put(R.id.audio_search_empty_guide, 11);
    }

    public FragmentAudioSearchBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the views indexed by slot. For example,
        // bindings[5] is the view with id btn_search_cancel.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentAudioSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to its field's type, in the parent's argument order. The root,
        // bindings[0], becomes audioSearchLayout, and one local field is declared for the view
        // model.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            );
        // Clears the root's tag first. setRootTag then records this binding on the root view, and
        // invalidateAll schedules the first rebind.
        this.audioSearchLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags, so the all-ones start value becomes 0x2.
                // hasPendingBindings then stays true until executeBindings runs.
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
        // Only variable id 2 is accepted. Any other id leaves the binding unchanged and returns
        // false, so the caller can tell the variable was not taken.
        if (2 == variableId) {
            setViewModel((AudioGalleryFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only: no dirty flag is set and no rebind is requested.
     */
    public void setViewModel(@Nullable AudioGalleryFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((AudioGalleryFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(AudioGalleryFragmentViewModel ViewModel, int fieldId) {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // A notification for a single property is ignored here; only a whole-object change marks
        // the view model flag.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view properties are written, so clearing the flags is the whole rebind.
            // Afterwards hasPendingBindings returns false.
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
