/*
 * Keeps a message dialog's title, body text and three buttons in step with a
 * SingPlayBoxMsgDialogViewModel by recording in a bit mask which of its observable fields changed.
 * Setting the view model, or a change reported by one of its ObservableFields, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the mask under the
 * object lock, re-reads only the fields whose bits are set, and writes the results to the views.
 * Observable slot n (0 to 12) owns bit 1 << n, and bit 0x2000 means refresh everything. Every
 * update block also fires on bit 0x4, the view model itself.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.BR;
import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel;

public class MsgDialogBindingImpl extends MsgDialogBinding {

    /**
     * Null because this binding tracks no included layouts for mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have an id but no binding expression; mapBindings finds them by id and stores
     * them at the given indices of the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialogIcon, 7);
        sViewsWithIds.put(R.id.dialogButtonHolder, 8);
    }
    /**
     * Bits 0x1 to 0x1000 mark single fields, and 0x2000 marks a full refresh. The all-ones start
     * value never reaches a pass, because the constructor's invalidateAll replaces it with 0x2000.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public MsgDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of nine views, indices 0 to 8. The private constructor casts
        // each index to a fixed view type, so these indices must match the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MsgDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 13 is the number of observable slots, 0 to 12, that updateRegistration uses below. The
        // views are passed in the order the MsgDialogBinding constructor takes them.
        super(bindingComponent, root, 13
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the layout tags that mapBindings used to find views 0 to 6. Views 7 and 8 were
        // found by id, so they have no such tag to clear.
        this.container.setTag(null);
        this.contentText.setTag(null);
        this.dialogButton1st.setTag(null);
        this.dialogButton2nd.setTag(null);
        this.dialogButton3rd.setTag(null);
        this.dialogTitleHolder.setTag(null);
        this.dialogTitleText.setTag(null);
        // Tags the root view with this binding so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // Forces a first pass that writes every view. With no view model yet, the texts are null,
        // visibilities are 0 and accents are false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x2000 is part of every mask in executeBindings, so any
                // other pending bits add nothing.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any marked change has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 3 so the caller knows the variable is not part of
        // this layout. An object of another type makes the cast throw ClassCastException.
        boolean variableSet = true;
        // 3 is the binding id of the viewModelMsg variable
        if (3 == variableId) {
            setViewModelMsg((SingPlayBoxMsgDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelMsg(@Nullable SingPlayBoxMsgDialogViewModel viewModelMsg) {
        // Registers the model in slot 2 and replaces any earlier registration there, so only the
        // current model reports to onFieldChange. Passing null just clears the slot.
        updateRegistration(2, viewModelMsg);
        this.mViewModelMsg = viewModelMsg;
        synchronized(this) {
            // Bit 0x4 appears in every read mask, so the next pass re-reads all thirteen fields
            // from the new model.
            mDirtyFlags |= 0x4L;
        }
        // Id 3 is the same viewModelMsg id that setVariable accepts.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // The case numbers are the slot numbers passed to updateRegistration. An unknown slot
            // returns false, so nothing is marked and no rebind follows.
            switch (localFieldId) {
                case 0 :
                    return onChangeViewModelMsgVisibilityButton3rd((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                case 1 :
                    return onChangeViewModelMsgTextButton2nd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
                case 2 :
                    return onChangeViewModelMsg((com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel) object, fieldId);
                case 3 :
                    return onChangeViewModelMsgTextButton1st((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
                case 4 :
                    return onChangeViewModelMsgVisibilityButton2nd((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                case 5 :
                    return onChangeViewModelMsgTextButton3rd((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
                case 6 :
                    return onChangeViewModelMsgEnableAccentButton2nd((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
                case 7 :
                    return onChangeViewModelMsgEnableAccentButton3rd((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
                case 8 :
                    return onChangeViewModelMsgTextContents((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
                case 9 :
                    return onChangeViewModelMsgVisibilityTitleHolder((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                case 10 :
                    return onChangeViewModelMsgTextTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
                case 11 :
                    return onChangeViewModelMsgVisibilityButton1st((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
                case 12 :
                    return onChangeViewModelMsgEnableAccentButton1st((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            }
            return false;
        }
        /**
         * Slot 0. ObservableField.set reports its change with BR._all, and other ids are ignored.
         * Bit 0x1 only triggers the 0x2005 block, which sets button 3's visibility.
         */
        private boolean onChangeViewModelMsgVisibilityButton3rd(androidx.databinding.ObservableField<java.lang.Integer> ViewModelMsgVisibilityButton3rd, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 1 sets bit 0x2, which is read only by the 0x2006 block for button 2's text.
         */
        private boolean onChangeViewModelMsgTextButton2nd(androidx.databinding.ObservableField<java.lang.String> ViewModelMsgTextButton2nd, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
        }
        /**
         * A BR._all notice from the model itself sets 0x4, the same bit setViewModelMsg sets, so
         * every field is re-read. Notices for single properties are ignored.
         */
        private boolean onChangeViewModelMsg(com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel ViewModelMsg, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 3 sets bit 0x8, which drives the 0x200c block for button 1's text.
         */
        private boolean onChangeViewModelMsgTextButton1st(androidx.databinding.ObservableField<java.lang.String> ViewModelMsgTextButton1st, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 4 sets bit 0x10, which drives the 0x2014 block for button 2's visibility.
         */
        private boolean onChangeViewModelMsgVisibilityButton2nd(androidx.databinding.ObservableField<java.lang.Integer> ViewModelMsgVisibilityButton2nd, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 5 sets bit 0x20, which drives the 0x2024 block for button 3's text.
         */
        private boolean onChangeViewModelMsgTextButton3rd(androidx.databinding.ObservableField<java.lang.String> ViewModelMsgTextButton3rd, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 6 sets bit 0x40, which drives the 0x2044 block for button 2's text color.
         */
        private boolean onChangeViewModelMsgEnableAccentButton2nd(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelMsgEnableAccentButton2nd, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 7 sets bit 0x80, which drives the 0x2084 block for button 3's text color.
         */
        private boolean onChangeViewModelMsgEnableAccentButton3rd(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelMsgEnableAccentButton3rd, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 8 sets bit 0x100, which drives the 0x2104 block for the body text.
         */
        private boolean onChangeViewModelMsgTextContents(androidx.databinding.ObservableField<java.lang.String> ViewModelMsgTextContents, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 9 sets bit 0x200, which drives the 0x2204 block for the title holder's visibility.
         */
        private boolean onChangeViewModelMsgVisibilityTitleHolder(androidx.databinding.ObservableField<java.lang.Integer> ViewModelMsgVisibilityTitleHolder, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 10 sets bit 0x400, which drives the 0x2404 block for the title text.
         */
        private boolean onChangeViewModelMsgTextTitle(androidx.databinding.ObservableField<java.lang.String> ViewModelMsgTextTitle, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 11 sets bit 0x800, which drives the 0x2804 block for button 1's visibility.
         */
        private boolean onChangeViewModelMsgVisibilityButton1st(androidx.databinding.ObservableField<java.lang.Integer> ViewModelMsgVisibilityButton1st, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            return false;
        }
        /**
         * Slot 12 sets bit 0x1000, which drives the 0x3004 block for button 1's text color.
         */
        private boolean onChangeViewModelMsgEnableAccentButton1st(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelMsgEnableAccentButton1st, int fieldId) {
            if (fieldId == BR._all) {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            return false;
        }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask in one locked step. A change that arrives during this pass
        // sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once so the whole pass works on one model, even if setViewModelMsg runs
        // at the same time.
        com.dorvinia.app.singplaybox.util.SingPlayBoxMsgDialogViewModel viewModelMsg = mViewModelMsg;
        // These locals start as null, 0 or false. A block that does not run leaves its defaults,
        // but the write phase uses the same masks, so those defaults are never written.
        java.lang.Integer viewModelMsgVisibilityButton3rdGet = null;
        int viewModelMsgVisibilityButton3rdViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelMsgVisibilityButton3rd = null;
        java.lang.Integer viewModelMsgVisibilityButton2ndGet = null;
        java.lang.String viewModelMsgTextButton1stGet = null;
        int viewModelMsgVisibilityButton2ndViewVISIBLEViewGONE = 0;
        java.lang.String viewModelMsgTextButton2ndGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMsgTextButton2nd = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMsgTextButton1st = null;
        android.view.View.OnClickListener viewModelMsgOnClickButtonDefault = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelMsgVisibilityButton1st = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMsgTextButton3rd = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelMsgVisibilityButton2nd = null;
        int viewModelMsgEnableAccentButton2ndViewDialogButton2ndAndroidColorColorMsgDialogButtonTextAccentViewDialogButton2ndAndroidColorColorMsgDialogButtonTextNormal = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelMsgEnableAccentButton2nd = null;
        java.lang.Boolean viewModelMsgEnableAccentButton3rdGet = null;
        java.lang.Integer viewModelMsgVisibilityTitleHolderGet = null;
        androidx.databinding.ObservableField<java.lang.Integer> viewModelMsgVisibilityTitleHolder = null;
        int viewModelMsgVisibilityTitleHolderViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelMsgEnableAccentButton3rd = null;
        int viewModelMsgVisibilityButton1stViewVISIBLEViewGONE = 0;
        java.lang.String viewModelMsgTextTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMsgTextContents = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelMsgEnableAccentButton1st = null;
        int viewModelMsgEnableAccentButton1stViewDialogButton1stAndroidColorColorMsgDialogButtonTextAccentViewDialogButton1stAndroidColorColorMsgDialogButtonTextNormal = 0;
        java.lang.Integer viewModelMsgVisibilityButton1stGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelMsgTextTitle = null;
        java.lang.Boolean viewModelMsgEnableAccentButton2ndGet = null;
        java.lang.String viewModelMsgTextContentsGet = null;
        java.lang.Boolean viewModelMsgEnableAccentButton1stGet = null;
        int viewModelMsgEnableAccentButton3rdViewDialogButton3rdAndroidColorColorMsgDialogButtonTextAccentViewDialogButton3rdAndroidColorColorMsgDialogButtonTextNormal = 0;
        java.lang.String viewModelMsgTextButton3rdGet = null;
        boolean viewModelMsgEnableAccentButton1stUnboxed = false;
        boolean viewModelMsgEnableAccentButton2ndUnboxed = false;
        boolean viewModelMsgEnableAccentButton3rdUnboxed = false;

        // 0x3fff covers bits 0 to 13. With none of them set, the whole read phase is skipped.
        if ((dirtyFlags & 0x3fffL) != 0) {


                // Each mask is the field's own bit plus 0x4 and 0x2000. For example, 0x2005 =
                // 0x2000 | 0x4 | 0x1.
                if ((dirtyFlags & 0x2005L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.visibilityButton3rd
                            viewModelMsgVisibilityButton3rd = viewModelMsg.getVisibilityButton3rd();
                        }
                        // Registers on every pass so a replaced ObservableField instance is
                        // listened to from now on. If the model or the field is null, slot 0 is
                        // cleared.
                        updateRegistration(0, viewModelMsgVisibilityButton3rd);


                        if (viewModelMsgVisibilityButton3rd != null) {
                            // read viewModelMsg.visibilityButton3rd.get()
                            viewModelMsgVisibilityButton3rdGet = viewModelMsgVisibilityButton3rd.get();
                        }

                        // safeUnbox turns null into 0, which equals View.VISIBLE, so a missing
                        // value leaves the button shown.
                        viewModelMsgVisibilityButton3rdViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgVisibilityButton3rdGet);
                }
                // Mask 0x2006 = 0x2000 | 0x4 | 0x2 (slot 1).
                if ((dirtyFlags & 0x2006L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.textButton2nd
                            viewModelMsgTextButton2nd = viewModelMsg.getTextButton2nd();
                        }
                        updateRegistration(1, viewModelMsgTextButton2nd);


                        if (viewModelMsgTextButton2nd != null) {
                            // read viewModelMsg.textButton2nd.get()
                            viewModelMsgTextButton2ndGet = viewModelMsgTextButton2nd.get();
                        }
                }
                // Mask 0x200c = 0x2000 | 0x4 | 0x8 (slot 3).
                if ((dirtyFlags & 0x200cL) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.textButton1st
                            viewModelMsgTextButton1st = viewModelMsg.getTextButton1st();
                        }
                        updateRegistration(3, viewModelMsgTextButton1st);


                        if (viewModelMsgTextButton1st != null) {
                            // read viewModelMsg.textButton1st.get()
                            viewModelMsgTextButton1stGet = viewModelMsgTextButton1st.get();
                        }
                }
                // Mask 0x2014 = 0x2000 | 0x4 | 0x10 (slot 4).
                if ((dirtyFlags & 0x2014L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.visibilityButton2nd
                            viewModelMsgVisibilityButton2nd = viewModelMsg.getVisibilityButton2nd();
                        }
                        updateRegistration(4, viewModelMsgVisibilityButton2nd);


                        if (viewModelMsgVisibilityButton2nd != null) {
                            // read viewModelMsg.visibilityButton2nd.get()
                            viewModelMsgVisibilityButton2ndGet = viewModelMsgVisibilityButton2nd.get();
                        }

                        viewModelMsgVisibilityButton2ndViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgVisibilityButton2ndGet);
                }
                // Mask 0x2024 = 0x2000 | 0x4 | 0x20 (slot 5).
                if ((dirtyFlags & 0x2024L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.textButton3rd
                            viewModelMsgTextButton3rd = viewModelMsg.getTextButton3rd();
                        }
                        updateRegistration(5, viewModelMsgTextButton3rd);


                        if (viewModelMsgTextButton3rd != null) {
                            // read viewModelMsg.textButton3rd.get()
                            viewModelMsgTextButton3rdGet = viewModelMsgTextButton3rd.get();
                        }
                }
                // For example, if only enableAccentButton2nd was set to true, dirtyFlags is 0x40.
                // Only this block reads, and only the 0x2044 write below runs, which gives button
                // 2 the accent color.
                if ((dirtyFlags & 0x2044L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.enableAccentButton2nd
                            viewModelMsgEnableAccentButton2nd = viewModelMsg.getEnableAccentButton2nd();
                        }
                        updateRegistration(6, viewModelMsgEnableAccentButton2nd);


                        if (viewModelMsgEnableAccentButton2nd != null) {
                            // read viewModelMsg.enableAccentButton2nd.get()
                            viewModelMsgEnableAccentButton2ndGet = viewModelMsgEnableAccentButton2nd.get();
                        }

                        // A null field or a null value unboxes to false, which selects the normal
                        // color.
                        viewModelMsgEnableAccentButton2ndUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgEnableAccentButton2ndGet);
                        // marks which text color branch was taken
                        dirtyFlags |= viewModelMsgEnableAccentButton2ndUnboxed ? 0x80000L : 0x40000L;

                        // The color is resolved through the button's own context.
                        viewModelMsgEnableAccentButton2ndViewDialogButton2ndAndroidColorColorMsgDialogButtonTextAccentViewDialogButton2ndAndroidColorColorMsgDialogButtonTextNormal = viewModelMsgEnableAccentButton2ndUnboxed
                        ?androidx.databinding.ViewDataBinding.getColorFromResource(dialogButton2nd, R.color.colorMsgDialogButtonTextAccent)
                        :androidx.databinding.ViewDataBinding.getColorFromResource(dialogButton2nd, R.color.colorMsgDialogButtonTextNormal);
                }
                // Mask 0x2084 = 0x2000 | 0x4 | 0x80 (slot 7). Button 3 marks accent as 0x8000 and
                // normal as 0x4000.
                if ((dirtyFlags & 0x2084L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.enableAccentButton3rd
                            viewModelMsgEnableAccentButton3rd = viewModelMsg.getEnableAccentButton3rd();
                        }
                        updateRegistration(7, viewModelMsgEnableAccentButton3rd);


                        if (viewModelMsgEnableAccentButton3rd != null) {
                            // read viewModelMsg.enableAccentButton3rd.get()
                            viewModelMsgEnableAccentButton3rdGet = viewModelMsgEnableAccentButton3rd.get();
                        }

                        viewModelMsgEnableAccentButton3rdUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgEnableAccentButton3rdGet);
                        // marks which text color branch was taken
                        dirtyFlags |= viewModelMsgEnableAccentButton3rdUnboxed ? 0x8000L : 0x4000L;

                        viewModelMsgEnableAccentButton3rdViewDialogButton3rdAndroidColorColorMsgDialogButtonTextAccentViewDialogButton3rdAndroidColorColorMsgDialogButtonTextNormal = viewModelMsgEnableAccentButton3rdUnboxed
                        ?androidx.databinding.ViewDataBinding.getColorFromResource(dialogButton3rd, R.color.colorMsgDialogButtonTextAccent)
                        :androidx.databinding.ViewDataBinding.getColorFromResource(dialogButton3rd, R.color.colorMsgDialogButtonTextNormal);
                }
                // Mask 0x2104 = 0x2000 | 0x4 | 0x100 (slot 8).
                if ((dirtyFlags & 0x2104L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.textContents
                            viewModelMsgTextContents = viewModelMsg.getTextContents();
                        }
                        updateRegistration(8, viewModelMsgTextContents);


                        if (viewModelMsgTextContents != null) {
                            // read viewModelMsg.textContents.get()
                            viewModelMsgTextContentsGet = viewModelMsgTextContents.get();
                        }
                }
                // Mask 0x2204 = 0x2000 | 0x4 | 0x200 (slot 9). A null value unboxes to 0
                // (VISIBLE), like the button visibilities.
                if ((dirtyFlags & 0x2204L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.visibilityTitleHolder
                            viewModelMsgVisibilityTitleHolder = viewModelMsg.getVisibilityTitleHolder();
                        }
                        updateRegistration(9, viewModelMsgVisibilityTitleHolder);


                        if (viewModelMsgVisibilityTitleHolder != null) {
                            // read viewModelMsg.visibilityTitleHolder.get()
                            viewModelMsgVisibilityTitleHolderGet = viewModelMsgVisibilityTitleHolder.get();
                        }

                        viewModelMsgVisibilityTitleHolderViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgVisibilityTitleHolderGet);
                }
                // Mask 0x2404 = 0x2000 | 0x4 | 0x400 (slot 10).
                if ((dirtyFlags & 0x2404L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.textTitle
                            viewModelMsgTextTitle = viewModelMsg.getTextTitle();
                        }
                        updateRegistration(10, viewModelMsgTextTitle);


                        if (viewModelMsgTextTitle != null) {
                            // read viewModelMsg.textTitle.get()
                            viewModelMsgTextTitleGet = viewModelMsgTextTitle.get();
                        }
                }
                // The listener is a plain property with no observable slot. It is only re-read
                // when the model is replaced or everything is invalidated, so changing it inside
                // the model does not reach the buttons.
                if ((dirtyFlags & 0x2004L) != 0) {


                        if (viewModelMsg != null) {
                            // read viewModelMsg.onClickButtonDefault
                            viewModelMsgOnClickButtonDefault = viewModelMsg.getOnClickButtonDefault();
                        }
                }
                // Mask 0x2804 = 0x2000 | 0x4 | 0x800 (slot 11).
                if ((dirtyFlags & 0x2804L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.visibilityButton1st
                            viewModelMsgVisibilityButton1st = viewModelMsg.getVisibilityButton1st();
                        }
                        updateRegistration(11, viewModelMsgVisibilityButton1st);


                        if (viewModelMsgVisibilityButton1st != null) {
                            // read viewModelMsg.visibilityButton1st.get()
                            viewModelMsgVisibilityButton1stGet = viewModelMsgVisibilityButton1st.get();
                        }

                        viewModelMsgVisibilityButton1stViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgVisibilityButton1stGet);
                }
                // Mask 0x3004 = 0x2000 | 0x4 | 0x1000 (slot 12). Button 1 marks accent as 0x20000
                // and normal as 0x10000.
                if ((dirtyFlags & 0x3004L) != 0) {

                        if (viewModelMsg != null) {
                            // read viewModelMsg.enableAccentButton1st
                            viewModelMsgEnableAccentButton1st = viewModelMsg.getEnableAccentButton1st();
                        }
                        updateRegistration(12, viewModelMsgEnableAccentButton1st);


                        if (viewModelMsgEnableAccentButton1st != null) {
                            // read viewModelMsg.enableAccentButton1st.get()
                            viewModelMsgEnableAccentButton1stGet = viewModelMsgEnableAccentButton1st.get();
                        }

                        viewModelMsgEnableAccentButton1stUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMsgEnableAccentButton1stGet);
                        // marks which text color branch was taken
                        dirtyFlags |= viewModelMsgEnableAccentButton1stUnboxed ? 0x20000L : 0x10000L;

                        viewModelMsgEnableAccentButton1stViewDialogButton1stAndroidColorColorMsgDialogButtonTextAccentViewDialogButton1stAndroidColorColorMsgDialogButtonTextNormal = viewModelMsgEnableAccentButton1stUnboxed
                        ?androidx.databinding.ViewDataBinding.getColorFromResource(dialogButton1st, R.color.colorMsgDialogButtonTextAccent)
                        :androidx.databinding.ViewDataBinding.getColorFromResource(dialogButton1st, R.color.colorMsgDialogButtonTextNormal);
                }
        }
        // The write phase repeats each read mask, so a view is written only when its value was
        // read in this same pass.
        if ((dirtyFlags & 0x2104L) != 0) {

            this.contentText.setText(viewModelMsgTextContentsGet);
        }
        if ((dirtyFlags & 0x2004L) != 0) {

            // All three buttons share one listener, so any per-button behavior has to come from
            // the View passed to it.
            this.dialogButton1st.setOnClickListener(viewModelMsgOnClickButtonDefault);
            this.dialogButton2nd.setOnClickListener(viewModelMsgOnClickButtonDefault);
            this.dialogButton3rd.setOnClickListener(viewModelMsgOnClickButtonDefault);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            this.dialogButton1st.setTextColor(viewModelMsgEnableAccentButton1stViewDialogButton1stAndroidColorColorMsgDialogButtonTextAccentViewDialogButton1stAndroidColorColorMsgDialogButtonTextNormal);
        }
        if ((dirtyFlags & 0x2804L) != 0) {

            // setVisibility takes the value as is, so the field must hold View.VISIBLE, INVISIBLE
            // or GONE.
            this.dialogButton1st.setVisibility(viewModelMsgVisibilityButton1stViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x200cL) != 0) {

            this.dialogButton1st.setText(viewModelMsgTextButton1stGet);
        }
        if ((dirtyFlags & 0x2044L) != 0) {

            this.dialogButton2nd.setTextColor(viewModelMsgEnableAccentButton2ndViewDialogButton2ndAndroidColorColorMsgDialogButtonTextAccentViewDialogButton2ndAndroidColorColorMsgDialogButtonTextNormal);
        }
        if ((dirtyFlags & 0x2014L) != 0) {

            // Same visibility rule as button 1, fed by slot 4.
            this.dialogButton2nd.setVisibility(viewModelMsgVisibilityButton2ndViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2006L) != 0) {

            this.dialogButton2nd.setText(viewModelMsgTextButton2ndGet);
        }
        if ((dirtyFlags & 0x2084L) != 0) {

            this.dialogButton3rd.setTextColor(viewModelMsgEnableAccentButton3rdViewDialogButton3rdAndroidColorColorMsgDialogButtonTextAccentViewDialogButton3rdAndroidColorColorMsgDialogButtonTextNormal);
        }
        if ((dirtyFlags & 0x2005L) != 0) {

            // Same visibility rule, fed by slot 0 through mask 0x2005.
            this.dialogButton3rd.setVisibility(viewModelMsgVisibilityButton3rdViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2024L) != 0) {

            this.dialogButton3rd.setText(viewModelMsgTextButton3rdGet);
        }
        if ((dirtyFlags & 0x2204L) != 0) {

            // Hides or shows the title holder, and with it the title text inside it.
            this.dialogTitleHolder.setVisibility(viewModelMsgVisibilityTitleHolderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2404L) != 0) {

            // A null title comes from either a null model or a null field value.
            this.dialogTitleText.setText(viewModelMsgTextTitleGet);
        }
    }
}
