/*
 * Holds the about screen's view references and copies the view model's two version strings into
 * their text views. The constructor hands the mapped views to the base class and then schedules a
 * first pass. setViewModel, or a whole-object change on the model, sets a dirty bit and asks for a
 * rebind. executeBindings takes those bits and then reads both strings and sets both texts.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

/**
 * Binds viewModel.appVersion into txtVersion and viewModel.sdkVersion into the unnamed text below
 * it. Both are plain strings read once per pass, so only a new view model rebinds them.
 */
public class ActivityAboutBindingImpl extends ActivityAboutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array mapBindings returns, so each view lands at a
     * fixed index.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 and 2 are the views tagged in the layout (txtVersion and the SDK version text).
        // The views below are found by id and take slots 3 to 18.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.about_topAppBar, 3);
        sViewsWithIds.put(R.id.txt_language, 4);
        sViewsWithIds.put(R.id.txt_change_language, 5);
        sViewsWithIds.put(R.id.txt_open_source_license, 6);
        sViewsWithIds.put(R.id.txt_privacy_policy, 7);
        sViewsWithIds.put(R.id.txt_terms_of_services, 8);
        sViewsWithIds.put(R.id.about_developer_menu, 9);
        sViewsWithIds.put(R.id.txtFCMMessageId, 10);
        sViewsWithIds.put(R.id.btnCopyFCMToken, 11);
        sViewsWithIds.put(R.id.txtInAppMessagingId, 12);
        sViewsWithIds.put(R.id.btnCopyInAppMessagingId, 13);
        sViewsWithIds.put(R.id.edit_test_name, 14);
        sViewsWithIds.put(R.id.btn_change_test_name, 15);
        sViewsWithIds.put(R.id.test_name_buttons, 16);
        sViewsWithIds.put(R.id.btn_test_name_cancel, 17);
        sViewsWithIds.put(R.id.btnTestNameOK, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root, the two tagged views and the 16 views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * bindings holds each view at its slot number, so each cast below has to match the view found
     * at that slot. The base constructor takes the named views in its own parameter order, not in
     * slot order.
     */
    private ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, 0, holds the view model.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[9]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (com.google.android.material.button.MaterialButton) bindings[18]
            , (android.widget.EditText) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            );
        // The root and the two tagged views carried layout tags so mapBindings could find them;
        // setting each tag to null removes those tags once the views are held in fields.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.txtVersion.setTag(null);
        // Records this binding on the root view, so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside the 0x3 mask that executeBindings tests, so it rereads both
                // versions.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from a setViewModel, a model change or invalidateAll until executeBindings
        // zeroes the flags.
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
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.AboutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.AboutViewModel ViewModel) {
        // Observation moves to the new model, so its property changes set flag 0x1.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that its viewModel property changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, the model registered in setViewModel; every other
        // slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.AboutViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.AboutViewModel ViewModel, int fieldId) {
        // Only a change reported with id 0 (BR._all) marks the model dirty. A change reported
        // under any other property id returns false, and the texts stay as they are until some
        // other event sets a flag.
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
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and gets a pass of its own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelAppVersion = null;
        java.lang.String viewModelSdkVersion = null;
        com.dorvinia.app.singplaybox.ui.main.AboutViewModel viewModel = mViewModel;

        // Example: after setViewModel the flags are 0x1, and 0x1 & 0x3 is 1, so both getters run.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null view model both strings stay null, so both text views are set to no
                // text.
                if (viewModel != null) {
                    // read viewModel.appVersion
                    viewModelAppVersion = viewModel.getAppVersion();
                    // read viewModel.sdkVersion
                    viewModelSdkVersion = viewModel.getSdkVersion();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText skips the view call when the new text matches what
            // the view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelSdkVersion);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtVersion, viewModelAppVersion);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
