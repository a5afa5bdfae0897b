/*
 * Connects a view tree to a binding object. A static table maps fifteen view ids to slots, and the
 * constructor looks those views up once and hands them to the base class. A long of dirty bits
 * records whether a binding pass is pending. Setting or changing the view model only updates that
 * state, and executeBindings, which the data binding runtime runs after requestRebind, just resets
 * the bits.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

/**
 * No view here takes a value from the model; LyricsFragment sets texts and visibilities itself,
 * so executeBindings only clears the flags.
 */
public class FragmentLyricsBindingImpl extends FragmentLyricsBinding  {

    /**
     * Null: no included layouts are bound through this class.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are indexes into the bindings array. Each value must be
        // unique and less than the 16 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root, which is found by its tag, so the id slots start at 1.
        sViewsWithIds.put(R.id.lyrics_frame, 1);
        sViewsWithIds.put(R.id.lyrics_main_frame, 2);
        sViewsWithIds.put(R.id.lyric_dim_frame, 3);
        sViewsWithIds.put(R.id.synced_lyrics_frame, 4);
        sViewsWithIds.put(R.id.lyric_previous, 5);
        sViewsWithIds.put(R.id.lyric_current, 6);
        sViewsWithIds.put(R.id.lyric_next, 7);
        sViewsWithIds.put(R.id.plain_lyrics_frame, 8);
        sViewsWithIds.put(R.id.txt_plain_lyrics, 9);
        sViewsWithIds.put(R.id.btn_left_layout, 10);
        sViewsWithIds.put(R.id.btn_edit_lyrics2, 11);
        sViewsWithIds.put(R.id.btn_right_layout, 12);
        sViewsWithIds.put(R.id.btn_edit_lyrics, 13);
        sViewsWithIds.put(R.id.img_arrow, 14);
        sViewsWithIds.put(R.id.btn_show_lyrics, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentLyricsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: the root plus the fifteen ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    /**
     * Each bindings[n] index below is the slot given in sViewsWithIds, e.g. bindings[13] is
     * btn_edit_lyrics and bindings[6] is lyric_current. The argument order must match the
     * FragmentLyricsBinding constructor, and a view of another type in the layout makes its cast
     * throw.
     */
    private FragmentLyricsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, which onFieldChange routes to the view model.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[9]
            );
        // The root comes from slot 0. Clearing its tag removes the layout tag that mapBindings
        // used to identify it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: a pending 0x1 bit is dropped. executeBindings treats every
                // bit the same, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        // Called outside the lock. It schedules executeBindings rather than running it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts, so this is true from construction until the first
            // executeBindings, because the field starts at -1 (all bits set).
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the only variable id handled. Any other id changes nothing and returns false. A
        // non-null object of another type makes the cast throw ClassCastException.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.LyricsFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.LyricsFragmentViewModel ViewModel) {
        // Stores the reference only: no dirty bit is set and requestRebind is not called, so a new
        // model triggers no pass.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one declared (count 1 in the constructor). Other ids return
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.LyricsFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.LyricsFragmentViewModel ViewModel, int fieldId) {
        // Field id 0 is a change to the whole object. Setting bit 0x1 and returning true lets the
        // base class schedule a pass. Other field ids are ignored.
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
            // With no expressions, a pass only resets every flag, so hasPendingBindings is false
            // until the next invalidateAll or field change.
            mDirtyFlags = 0;
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): invalidateAll
    flag mapping end*/
}
