/*
 * Concrete binding for the audio gallery layout. A static table gives eight view ids slots 1 to 8,
 * and mapBindings fills a 9-slot array with the root at slot 0. The constructor passes the slots
 * to the parent in parameter order, with the root becoming audioGalleryLayout. A dirty-flag mask
 * records pending work: invalidateAll sets 0x2, a view-model report for field 0 ORs in 0x1, and
 * executeBindings clears it without touching any view.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class FragmentAudioGalleryBindingImpl extends FragmentAudioGalleryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here must match the indexes the constructor reads; for example
        // btnSelectAudioMedia is put at 8 and bindings[8] becomes the MaterialButton.
        sViewsWithIds.put(R.id.tab_audio_gallery, 1);
        sViewsWithIds.put(R.id.tab_all_songs, 2);
        sViewsWithIds.put(R.id.tab_albums, 3);
        sViewsWithIds.put(R.id.tab_artists, 4);
        sViewsWithIds.put(R.id.audio_gallery_frame, 5);
        sViewsWithIds.put(R.id.select_audio_frame, 6);
        sViewsWithIds.put(R.id.regionSelectAudioMedia, 7);
        sViewsWithIds.put(R.id.btnSelectAudioMedia, 8);
    }
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentAudioGalleryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 plus eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAudioGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, for the view model. Slot 0, the root, is passed second
        // because the parent orders its parameters by field name.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.view.View) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.tabs.TabItem) bindings[3]
            , (com.google.android.material.tabs.TabItem) bindings[2]
            , (com.google.android.material.tabs.TabItem) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            );
        // No separate root field is kept, because the root is audioGalleryLayout itself, so its
        // tag is nulled here before setRootTag stores this binding on it.
        this.audioGalleryLayout.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at -1; this replaces it with 0x2 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; only executeBindings returns the mask to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is handled; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel ViewModel) {
        // Only stores the reference; nothing is marked dirty and no rebind is scheduled.
        this.mViewModel = ViewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field, matching the count of 1 passed to the
                // parent.
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.gallery.AudioGalleryFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // The OR keeps a pending 0x2; for example, 0x2 | 0x1 gives 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are evaluated, so this only resets the mask.
            mDirtyFlags = 0;
        }
    }
}
