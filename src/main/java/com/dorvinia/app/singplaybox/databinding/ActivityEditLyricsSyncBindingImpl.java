/*
 * Builds the concrete binding for the lyric-sync editing screen. Two static tables tell
 * mapBindings where each view lands in an 8-slot array, and the private constructor casts those
 * slots into the parent's fields. Both included layouts keep their own bindings, so invalidation,
 * pending checks, the lifecycle owner and execution are forwarded to each of them. Change
 * callbacks from the three observed slots set bits in mDirtyFlags under the object's lock.
 * executeBindings clears that word and then runs the two nested bindings.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class ActivityEditLyricsSyncBindingImpl extends ActivityEditLyricsSyncBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Uses eight slots: 0 is the root ConstraintLayout, 1 the frame that holds the includes, 2
        // and 3 the included bindings, and 4 to 7 the views found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // Slot 1 is the parent of both includes, and the names, slots and layout ids are paired by
        // position. The three arrays must stay in the same order, so lyrics_sync_control goes to
        // slot 2 and adjust_lyrics_sync to slot 3.
        sIncludes.setIncludes(1, 
            new String[] {"lyrics_sync_control", "adjust_lyrics_sync"},
            new int[] {2, 3},
            new int[] {R.layout.lyrics_sync_control,
                R.layout.adjust_lyrics_sync});
        // Maps each view's resource id to its slot in the bindings array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 4);
        sViewsWithIds.put(R.id.top_appbar_edit_lyrics_sync, 5);
        sViewsWithIds.put(R.id.list_lyrics, 6);
        sViewsWithIds.put(R.id.lyrics_sync_disable_frame, 7);
    }
    /**
     * The root ConstraintLayout from slot 0, kept here so its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityEditLyricsSyncBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills the 8-element array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityEditLyricsSyncBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields, matching the three cases in
        // onFieldChange. The casts follow the slot table, so for example slot 1 becomes
        // editLyricsSyncControlsFrame and slot 6 becomes the RecyclerView.
        super(bindingComponent, root, 3
            , (com.dorvinia.app.singplaybox.databinding.AdjustLyricsSyncBinding) bindings[3]
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (com.dorvinia.app.singplaybox.databinding.LyricsSyncControlBinding) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[5]
            );
        // Registering the nested bindings makes this binding their container, so their rebinds are
        // driven through it.
        setContainedBinding(this.adjustLyricsSyncInclude);
        // Clears the tag data binding used to find this frame while mapping; the root gets the
        // same treatment below.
        this.editLyricsSyncControlsFrame.setTag(null);
        setContainedBinding(this.lyricsSyncControlsInclude);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that a later bind on the same view can find it.
        setRootTag(root);
        // Marks everything dirty so the first pass does a full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 3 alone; because the word is
                // non-zero, hasPendingBindings stays true until executeBindings runs.
                mDirtyFlags = 0x8L;
        }
        // The nested bindings keep their own dirty state, so they must be invalidated separately.
        lyricsSyncControlsInclude.invalidateAll();
        adjustLyricsSyncInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks its own flags under the lock, then each nested binding; if any one is
            // pending, the answer is true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (lyricsSyncControlsInclude.hasPendingBindings()) {
            return true;
        }
        if (adjustLyricsSyncInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only variable id 2 is routed to setViewModel; any other id changes nothing and returns
        // false.
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.EditLyricsSyncActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.EditLyricsSyncActivityViewModel ViewModel) {
        // Only assigns the field; no dirty bit is set and no rebind is requested here.
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded so that both nested bindings observe with the same lifecycle as this one.
        super.setLifecycleOwner(lifecycleOwner);
        lyricsSyncControlsInclude.setLifecycleOwner(lifecycleOwner);
        adjustLyricsSyncInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the slot: 0 is the adjust include, 1 the controls include and 2 the
        // view model; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeAdjustLyricsSyncInclude((com.dorvinia.app.singplaybox.databinding.AdjustLyricsSyncBinding) object, fieldId);
            case 1 :
                return onChangeLyricsSyncControlsInclude((com.dorvinia.app.singplaybox.databinding.LyricsSyncControlBinding) object, fieldId);
            case 2 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.EditLyricsSyncActivityViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAdjustLyricsSyncInclude(com.dorvinia.app.singplaybox.databinding.AdjustLyricsSyncBinding AdjustLyricsSyncInclude, int fieldId) {
        // Only field id 0 is tracked; it sets bit 0 and returns true, which makes the base class
        // schedule a rebind.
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
    private boolean onChangeLyricsSyncControlsInclude(com.dorvinia.app.singplaybox.databinding.LyricsSyncControlBinding LyricsSyncControlsInclude, int fieldId) {
        // Same pattern as above, but it sets bit 1 (0x2) for the controls include.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.EditLyricsSyncActivityViewModel ViewModel, int fieldId) {
        // Field id 0 of the view model sets bit 2 (0x4); other field ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are zeroed under the lock before the nested work runs, so a change that
            // arrives meanwhile sets fresh bits instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs each nested binding's pending work right away, the controls first and then the
        // adjust layout.
        executeBindingsOn(lyricsSyncControlsInclude);
        executeBindingsOn(adjustLyricsSyncInclude);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adjustLyricsSyncInclude
        flag 1 (0x2L): lyricsSyncControlsInclude
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
