/*
 * Connects the share screen's views to a ShareViewModel through the bit mask mDirtyFlags. Setting
 * a model, or a change in one of its observed LiveData values, sets a bit through setViewModel or
 * onFieldChange and asks for a rebind. executeBindings then takes the mask, reads only the values
 * whose bits are set, and writes them into the views. Clicks on imageView3 and shareBtnClose go
 * through _internalCallbackOnClick into whatever model is set at click time. The included
 * targetButtons binding is invalidated, given the lifecycle owner and rebound together with this
 * one.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.ui.main.ShareViewModel;

/**
 * Implementing Listener lets the two click wrappers made in the constructor call back into
 * _internalCallbackOnClick with ids 1 and 2.
 */
public class ActivityShareBindingImpl extends ActivityShareBinding implements com.dorvinia.app.singplaybox.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 21 is the size of the binding slot array, indices 0 to 20, and matches the count given
        // to mapBindings. The include entry puts the share_target binding found under slot 1
        // (mboundView1) into slot 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(1, 
            new String[] {"share_target"},
            new int[] {8},
            new int[] {com.dorvinia.app.singplaybox.R.layout.share_target});
        // These views have ids but no expressions. mapBindings places them in slots 9 to 20, which
        // is why the private constructor reads bindings[9] through bindings[20] for them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.shareAppBarLayout, 9);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.share_topAppBar, 10);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.bgImageView, 11);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.txt_export_success, 12);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.saveButton, 13);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.target_layout, 14);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.cardViewLayout, 15);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.cardView, 16);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.btnPlay, 17);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.shareVideoViewContainer, 18);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.shareVideoView, 19);
        sViewsWithIds.put(com.dorvinia.app.singplaybox.R.id.progressbarHolder, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;

    /**
     * mapBindings walks the inflated tree once and fills the 21-slot array. The private
     * constructor then casts that array by index.
     */
    public ActivityShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observation slots, matching cases 0 to 6 in onFieldChange. Each cast
        // index must agree with the static tables: for example, bindings[11] is bgImageView
        // because sViewsWithIds maps R.id.bgImageView to 11.
        super(bindingComponent, root, 7
            , (android.widget.ImageView) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.SeekBar) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[10]
            , (android.widget.VideoView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (com.dorvinia.app.singplaybox.databinding.ShareTargetBinding) bindings[8]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            );
        // Views in slots 0 to 7 carry expressions. Their tags are reset to null here once they
        // have been mapped.
        this.imageView3.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.playingTimestamp.setTag(null);
        this.progressBar.setTag(null);
        this.shareBtnClose.setTag(null);
        this.shareBtnResume.setTag(null);
        // Registers the included binding as a child of this one, so the two are handled together.
        setContainedBinding(this.targetButtons);
        this.templateLengthTimestamp.setTag(null);
        // Stores this binding on the root view so a later lookup on that view finds it.
        setRootTag(root);
        // listeners
        mCallback11 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 1);
        mCallback12 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 2);
        // Forces the first pass. With mask 0x80, every branch in executeBindings runs and the
        // click listeners are attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the mask to exactly 0x80 and drops any other bits. Every mask tested in
        // executeBindings contains 0x80, so this one bit refreshes everything.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        // The included binding is invalidated too, so its views also refresh on the next pass.
        targetButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this mask has any bit set or the included binding still has work
        // of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (targetButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted, the same id setViewModel reports through
        // notifyPropertyChanged. For any other id, false tells the caller nothing was applied.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.ShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.ShareViewModel ViewModel) {
        // Moves observation slot 6 to the new model, replacing the old one, so its changes reach
        // onChangeViewModel.
        updateRegistration(6, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 appears in all six value masks in executeBindings (0xc0, 0xd0, 0xc1, 0xc8,
            // 0xc2 and 0xe0), so a model swap re-reads every value. It does not include 0x80, so
            // the click listeners are not attached again.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        // Schedules executeBindings rather than running it now, so several changes can be merged
        // into one pass.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // LiveData observed through this binding only delivers updates while a lifecycle owner is
        // set. The included binding needs the same owner for its own LiveData.
        targetButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration or
        // updateLiveDataRegistration. Each handler maps its slot n to bit 1<<n, for example slot 5
        // (playingProgressSeekBar) to 0x20. Returning true marks the change as needing a rebind.
        switch (localFieldId) {
                case 0 :
                    return onChangeViewModelDurationSeekBar((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
                case 1 :
                    return onChangeViewModelDurationText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
                case 2 :
                    return onChangeTargetButtons((com.dorvinia.app.singplaybox.databinding.ShareTargetBinding) object, fieldId);
                case 3 :
                    return onChangeViewModelPlayingProgressText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
                case 4 :
                    return onChangeViewModelIsVideoViewPlaying((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
                case 5 :
                    return onChangeViewModelPlayingProgressSeekBar((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
                case 6 :
                    return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.ShareViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDurationSeekBar(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelDurationSeekBar, int fieldId) {
        // Only fieldId 0, a change to the observed object as a whole, marks the value dirty. Any
        // other field id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDurationText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDurationText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTargetButtons(com.dorvinia.app.singplaybox.databinding.ShareTargetBinding TargetButtons, int fieldId) {
        // Bit 0x4 is outside the 0xfb gate and outside every value mask. A change reported for
        // targetButtons therefore leads only to executeBindingsOn(targetButtons) at the end of the
        // pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlayingProgressText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPlayingProgressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsVideoViewPlaying(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsVideoViewPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlayingProgressSeekBar(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelPlayingProgressSeekBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.ShareViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock. A change that arrives while views are
        // being written sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDurationTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelDurationSeekBar = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsVideoViewPlaying = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelPlayingProgressSeekBar = null;
        int viewModelDurationSeekBarGetValue = 0;
        android.graphics.drawable.Drawable viewModelDrawable = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDurationText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPlayingProgressText = null;
        java.lang.Integer viewModelDurationSeekBarGetValue1 = null;
        com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
        int viewModelIsVideoViewPlayingViewGONEViewVISIBLE = 0;
        java.lang.String viewModelPlayingProgressTextGetValue = null;
        java.lang.Integer viewModelPlayingProgressSeekBarGetValue1 = null;
        java.lang.Boolean viewModelIsVideoViewPlayingGetValue = null;
        int viewModelPlayingProgressSeekBarGetValue = 0;

        // 0xfb covers every defined bit except 0x4. When only the included binding changed, all
        // view-model reads are skipped.
        if ((dirtyFlags & 0xfbL) != 0) {


            // Each mask combines one value bit with 0x40 (model swapped) and 0x80 (full refresh).
            // The drawable has no value bit of its own, so 0xc0 means it is re-read only on a
            // model swap or invalidateAll.
            if ((dirtyFlags & 0xc0L) != 0) {

                    // read viewModel != null ? viewModel.getDrawable() : null
                    viewModelDrawable = ((viewModel) != null) ? viewModel.getDrawable() : null;
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read isVideoViewPlaying()
                    viewModelIsVideoViewPlaying = ((viewModel) != null) ? viewModel.isVideoViewPlaying() : null;
                    // Moves slot 4 to the model's current LiveData, or drops it when the model or
                    // the LiveData is null.
                    updateLiveDataRegistration(4, (androidx.lifecycle.LiveData<?>) viewModelIsVideoViewPlaying);


                    // read isVideoViewPlaying().getValue()
                    viewModelIsVideoViewPlayingGetValue = (viewModelIsVideoViewPlaying != null) ? viewModelIsVideoViewPlaying.getValue() : null;
                    dirtyFlags |= androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsVideoViewPlayingGetValue) ? 0x200L : 0x100L;

                    // read ViewModel.isVideoViewPlaying() ? View.GONE : View.VISIBLE
                    viewModelIsVideoViewPlayingViewGONEViewVISIBLE = ((androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsVideoViewPlayingGetValue))) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    // read viewModel.getDurationSeekBar()
                    viewModelDurationSeekBar = ((viewModel) != null) ? viewModel.getDurationSeekBar() : null;
                    // With no model or an unset value, safeUnbox below yields 0, so the SeekBar
                    // maximum becomes 0.
                    updateLiveDataRegistration(0, (androidx.lifecycle.LiveData<?>) viewModelDurationSeekBar);


                    // read viewModel.getDurationSeekBar().getValue()
                    viewModelDurationSeekBarGetValue1 = (viewModelDurationSeekBar != null) ? viewModelDurationSeekBar.getValue() : null;


                    // read ViewModel.getDurationSeekBar().getValue()
                    viewModelDurationSeekBarGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDurationSeekBarGetValue1);
            }
            // A null model or null LiveData leaves the text null. TextView shows an empty string
            // for it.
            if ((dirtyFlags & 0xc8L) != 0) {

                    // read ViewModel.playingProgressText
                    viewModelPlayingProgressText = ((viewModel) != null) ? viewModel.getPlayingProgressText() : null;
                    updateLiveDataRegistration(3, (androidx.lifecycle.LiveData<?>) viewModelPlayingProgressText);


                    // read ViewModel.playingProgressText.getValue()
                    viewModelPlayingProgressTextGetValue = (viewModelPlayingProgressText != null) ? viewModelPlayingProgressText.getValue() : null;
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    // read ViewModel.durationText
                    viewModelDurationText = ((viewModel) != null) ? viewModel.getDurationText() : null;
                    updateLiveDataRegistration(1, (androidx.lifecycle.LiveData<?>) viewModelDurationText);


                    // read ViewModel.durationText.getValue()
                    viewModelDurationTextGetValue = (viewModelDurationText != null) ? viewModelDurationText.getValue() : null;
            }
            // Bit 0x20 is set by slot 5. As with the maximum, a missing value unboxes to 0.
            if ((dirtyFlags & 0xe0L) != 0) {

                    // read ViewModel.playingProgressSeekBar
                    viewModelPlayingProgressSeekBar = ((viewModel) != null) ? viewModel.getPlayingProgressSeekBar() : null;
                    updateLiveDataRegistration(5, (androidx.lifecycle.LiveData<?>) viewModelPlayingProgressSeekBar);


                    // read ViewModel.playingProgressSeekBar.getValue()
                    viewModelPlayingProgressSeekBarGetValue1 = (viewModelPlayingProgressSeekBar != null) ? viewModelPlayingProgressSeekBar.getValue() : null;


                    // read ViewModel.playingProgressSeekBar.getValue()
                    viewModelPlayingProgressSeekBarGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPlayingProgressSeekBarGetValue1);
            }
        }
        // Listeners are attached only on a full refresh. They read mViewModel when clicked, so a
        // later model swap needs no re-attach.
        if ((dirtyFlags & 0x80L) != 0) {

            this.imageView3.setOnClickListener(mCallback11);
            this.shareBtnClose.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            // A null drawable, for example when no model is set, clears the image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView3, viewModelDrawable);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            this.playingTimestamp.setText(viewModelPlayingProgressTextGetValue);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // The maximum is written before the progress below. A SeekBar clamps progress to its
            // maximum, so when both change the new maximum must already be in place: with the old
            // maximum at 100, a new maximum of 300 and progress of 250, doing it the other way
            // round would keep 100.
            this.progressBar.setMax(viewModelDurationSeekBarGetValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.progressBar, viewModelPlayingProgressSeekBarGetValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Both buttons get the same value: while the video is playing both are GONE, otherwise
            // both are VISIBLE.
            this.shareBtnClose.setVisibility(viewModelIsVideoViewPlayingViewGONEViewVISIBLE);
            this.shareBtnResume.setVisibility(viewModelIsVideoViewPlayingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.templateLengthTimestamp.setText(viewModelDurationTextGetValue);
        }
        // Runs the included binding's own pending updates on every pass, even when this binding's
        // mask was empty.
        executeBindingsOn(targetButtons);
    }
    // callback 1: imageView3, callback 2: shareBtnClose
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The model is read when the click happens. If none is set, the click does nothing.
        switch (sourceId) {
            case 1: {
                ShareViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onClickVideoViewVisible(true);
                }
                break;
            }
            case 2: {
                ShareViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.onClickVideoCloseButton();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.durationSeekBar
        flag 1 (0x2L): viewModel.durationText
        flag 2 (0x4L): targetButtons
        flag 3 (0x8L): viewModel.playingProgressText
        flag 4 (0x10L): viewModel.isVideoViewPlaying
        flag 5 (0x20L): viewModel.playingProgressSeekBar
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/
}
