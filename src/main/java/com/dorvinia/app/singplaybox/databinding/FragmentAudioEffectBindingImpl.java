/*
 * Concrete binding for the audio effect layout. A static table gives each of 26 view ids a slot
 * from 1 to 26, and mapBindings fills a 27-slot array with the root ConstraintLayout at slot 0.
 * The constructor then passes the slots to the parent in its parameter order. After construction,
 * pending work is tracked in a dirty-flag mask: invalidateAll sets it to 0x2, a view-model report
 * for field 0 ORs in 0x1, and executeBindings clears it without updating any view. setVariable
 * accepts only variable id 2, the view model.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class FragmentAudioEffectBindingImpl extends FragmentAudioEffectBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must match the index the constructor reads; for example
        // btn_compressor_reset is put at 8, and bindings[8] is passed as btnCompressorReset.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.effect_title, 1);
        sViewsWithIds.put(R.id.btn_effect_up_down, 2);
        sViewsWithIds.put(R.id.layer_controls, 3);
        sViewsWithIds.put(R.id.remove_voice_title, 4);
        sViewsWithIds.put(R.id.btn_remove_voice_reset, 5);
        sViewsWithIds.put(R.id.switch_remove_voice, 6);
        sViewsWithIds.put(R.id.compressor_title, 7);
        sViewsWithIds.put(R.id.btn_compressor_reset, 8);
        sViewsWithIds.put(R.id.switch_compressor, 9);
        sViewsWithIds.put(R.id.volume_title, 10);
        sViewsWithIds.put(R.id.btn_volume_reset, 11);
        sViewsWithIds.put(R.id.volume_value, 12);
        sViewsWithIds.put(R.id.slider_volume, 13);
        sViewsWithIds.put(R.id.pitch_title, 14);
        sViewsWithIds.put(R.id.btn_pitch_reset, 15);
        sViewsWithIds.put(R.id.pitch_value, 16);
        sViewsWithIds.put(R.id.slider_pitch, 17);
        sViewsWithIds.put(R.id.equalizer_title, 18);
        sViewsWithIds.put(R.id.btn_equalizer_reset, 19);
        sViewsWithIds.put(R.id.spinner_equalizer, 20);
        sViewsWithIds.put(R.id.reverb_title, 21);
        sViewsWithIds.put(R.id.btn_reverb_reset, 22);
        sViewsWithIds.put(R.id.spinner_reverb, 23);
        sViewsWithIds.put(R.id.voice_changer_title, 24);
        sViewsWithIds.put(R.id.btn_voice_changer_reset, 25);
        sViewsWithIds.put(R.id.spinner_voice_changer, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = -1L;

    public FragmentAudioEffectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 slots: the root at 0 plus the 26 mapped ids, so the highest index read is 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentAudioEffectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, for the view model. The casts that follow must match the
        // parent's parameter order, which is alphabetical by field name rather than by slot, so
        // the indexes jump around (8, 2, 19, 15, ...).
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[19]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[22]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[21]
            , (com.google.android.material.slider.Slider) bindings[17]
            , (com.google.android.material.slider.Slider) bindings[13]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.Spinner) bindings[23]
            , (android.widget.Spinner) bindings[26]
            , (android.widget.Switch) bindings[9]
            , (android.widget.Switch) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            );
        // The root is kept here because the parent exposes no field for it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Forces the first pass: mDirtyFlags starts at -1, and invalidateAll replaces it with 0x2
        // and schedules a rebind.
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
            // Any set bit, 0x1 or 0x2, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the only one handled; any other id returns false.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.AudioEffectFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.AudioEffectFragmentViewModel ViewModel) {
        // Only stores the reference; it does not mark the mask dirty or schedule a rebind.
        this.mViewModel = ViewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the only observed field, matching the count of 1 passed to the
                // parent; any other id returns false.
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.AudioEffectFragmentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.AudioEffectFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // The OR keeps a pending 0x2 in place; for example, 0x2 | 0x1 gives 0x3.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are evaluated, so this only resets the mask; the views keep whatever
            // state the layout gave them.
            mDirtyFlags = 0;
        }
    }
}
