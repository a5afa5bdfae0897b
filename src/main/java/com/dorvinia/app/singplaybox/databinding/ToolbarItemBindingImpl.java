/*
 * Fills a toolbar item, a FrameLayout holding an image and a text, from a ToolbarItemViewModel.
 * Plain getters supply the icon, paddings, text size, visibilities and click handler. The
 * observable text and enabled values are registered so that their changes trigger partial rebinds.
 * Each change sets a bit in mDirtyFlags (0x1 text, 0x2 enabled, 0x4 view model, 0x8 full refresh)
 * and requests a rebind. executeBindings then clears the bits and rewrites only the dirty view
 * groups, and enabled also picks between the normal and disabled text color.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.ui.toolbar.ToolbarItemViewModel;

public class ToolbarItemBindingImpl extends ToolbarItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * The root FrameLayout at binding slot 0. It receives the view model's click listener.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Collects the root and its two children into a 3-slot array. No ids are mapped, so the slots
     * come only from view tags.
     */
    public ToolbarItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ToolbarItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local observable slots: 0 for the text field, 1 for the enabled flag.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.itemImage.setTag(null);
        this.itemText.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit 0x8. If no view model is set by the first pass, the views
        // receive zero, false and null defaults.
        invalidateAll();
    }

    /**
     * Overwrites all bits with 0x8, which lies inside each of the masks 0xc, 0xd and 0xe, so the
     * next pass refreshes every view group.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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

    /**
     * Only id 2 maps to setViewModel. Any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.toolbar.ToolbarItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The view model itself is never registered as an observable, unlike text and enabled. Only a
     * new setViewModel call, through bit 0x4, re-reads its plain getters such as the paddings and
     * icon.
     */
    @Override
    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.toolbar.ToolbarItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Slot 0 is the text ObservableField and slot 1 the ObservableBoolean, both registered in
     * executeBindings. Only fieldId 0 from either one sets a bit.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnabled(androidx.databinding.ObservableBoolean ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the bits under the lock. It then handles three groups: mask 0xc for the
     * plain getters, 0xd for the text and 0xe for the enabled state.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelOnClick = null;
        int viewModelTextColor = 0;
        boolean viewModelEnabledGet = false;
        boolean viewModelEnabledGetNot = false;
        float viewModelImageRightPadding = 0f;
        ToolbarItemViewModel viewModel = mViewModel;
        int viewModelIconVisibility = 0;
        int viewModelDisabledTextColor = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelText = null;
        float viewModelTextSize = 0f;
        float viewModelTextBottomPadding = 0f;
        float viewModelTextTopPadding = 0f;
        android.graphics.drawable.Drawable viewModelIconResource = null;
        float viewModelTextLeftPadding = 0f;
        int viewModelTextVisibility = 0;
        float viewModelTextRightPadding = 0f;
        java.lang.String viewModelTextGet = null;
        androidx.databinding.ObservableBoolean viewModelEnabled = null;


        if ((dirtyFlags & 0xfL) != 0) {


            // Plain getters are read only for a new view model or a full refresh. A null view
            // model leaves these locals at their defaults.
            if ((dirtyFlags & 0xcL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onClick
                        viewModelOnClick = viewModel.getOnClick();
                        // read viewModel.imageRightPadding
                        viewModelImageRightPadding = viewModel.getImageRightPadding();
                        // read viewModel.textVisibility
                        viewModelTextVisibility = viewModel.getTextVisibility();
                        // read viewModel.iconResource
                        viewModelIconResource = viewModel.getIconResource();
                        // read viewModel.textBottomPadding
                        viewModelTextBottomPadding = viewModel.getTextBottomPadding();
                        // read viewModel.iconVisibility
                        viewModelIconVisibility = viewModel.getIconVisibility();
                        // read viewModel.textRightPadding
                        viewModelTextRightPadding = viewModel.getTextRightPadding();
                        // read viewModel.textSize
                        viewModelTextSize = viewModel.getTextSize();
                        // read viewModel.textLeftPadding
                        viewModelTextLeftPadding = viewModel.getTextLeftPadding();
                        // read viewModel.textTopPadding
                        viewModelTextTopPadding = viewModel.getTextTopPadding();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {


                if (viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.getText();
                }
                // Registers whatever field the current view model returns in slot 0, replacing any
                // earlier one, so later changes to it set bit 0x1. A null field leaves the slot
                // observing nothing.
                updateRegistration(0, viewModelText);


                if (viewModelText != null) {
                    // read viewModel.text.get()
                    viewModelTextGet = viewModelText.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.getEnabled();
                    }
                    // Registers the enabled flag in slot 1 in the same way, so later changes to it
                    // set bit 0x2.
                    updateRegistration(1, viewModelEnabled);


                    if (viewModelEnabled != null) {
                        // read viewModel.enabled.get()
                        viewModelEnabledGet = viewModelEnabled.get();
                    }
                // Records which color is needed, 0x20 when enabled and 0x10 when not, so only one
                // of the two color getters is called below.
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelEnabledGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read !viewModel.enabled.get()
                    viewModelEnabledGetNot = !viewModelEnabledGet;
            }
        }
        // Example: enabled true sets 0x20, so getTextColor is read and getDisabledTextColor is
        // skipped, and the choice below keeps the normal color.
        if ((dirtyFlags & 0x20L) != 0) {

                if (viewModel != null) {
                    // read viewModel.textColor
                    viewModelTextColor = viewModel.getTextColor();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                if (viewModel != null) {
                    // read viewModel.disabledTextColor
                    viewModelDisabledTextColor = viewModel.getDisabledTextColor();
                }
        }

        // Picks the text color from enabled and reuses the viewModelTextColor local to hold the
        // result.
        if ((dirtyFlags & 0xeL) != 0) {

            viewModelTextColor = viewModelEnabledGet ? viewModelTextColor : viewModelDisabledTextColor;
        }
        // Layout values and the root's click listener are applied only when bit 0x4 or 0x8 is set.
        if ((dirtyFlags & 0xcL) != 0) {

            this.itemImage.setVisibility(viewModelIconVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.itemImage, viewModelImageRightPadding);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.itemImage, viewModelIconResource);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.itemText, viewModelTextRightPadding);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.itemText, viewModelTextLeftPadding);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.itemText, viewModelTextTopPadding);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.itemText, viewModelTextBottomPadding);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.itemText, viewModelTextSize);
            this.itemText.setVisibility(viewModelTextVisibility);
            this.mboundView0.setOnClickListener(viewModelOnClick);
        }
        // Properties that depend on the enabled state are reapplied whenever enabled, the view
        // model or everything changed.
        if ((dirtyFlags & 0xeL) != 0) {

            this.itemImage.setClickable(viewModelEnabledGetNot);
            this.itemImage.setEnabled(viewModelEnabledGet);
            this.itemText.setClickable(viewModelEnabledGetNot);
            this.itemText.setTextColor(viewModelTextColor);
        }
        // Text is set only when the text field, the view model or everything changed. A null field
        // or value passes null to setText.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemText, viewModelTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
