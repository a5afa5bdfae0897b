/*
 * Binds a share panel layout to a ShareViewModel. Ten image views pass their clicks to
 * shareTargetSns, each with a fixed target. The current value of the view model's shareEvent
 * LiveData decides which icons show as selected and which drawable two of them display.
 * setViewModel, onFieldChange (when the registered view model or LiveData reports a change) and
 * invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits under the lock and rewrites only the views those bits cover.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;

/**
 * Receives every click through _internalCallbackOnClick. The source id each listener was built
 * with tells which image was tapped.
 */
public class ShareTargetBindingImpl extends ShareTargetBinding implements com.dorvinia.app.singplaybox.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Puts the five FrameLayouts with ids into binding slots 11–15, after the root in slot 0 and
     * the ten tagged image views in slots 1–10. The array size of 16 passed by the public
     * constructor must reach slot 15.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.youtube, 11);
        sViewsWithIds.put(R.id.instagram, 12);
        sViewsWithIds.put(R.id.facebook, 13);
        sViewsWithIds.put(R.id.tiktok, 14);
        sViewsWithIds.put(R.id.more, 15);
    }
    /**
     * Ten image views taken from binding slots 1–10. Each gets the listener with the same number,
     * so its slot number is also the sourceId that arrives in _internalCallbackOnClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
    /**
     * Click listeners are built once in the constructor, each holding this binding and its own id
     * from 1 to 10. They are attached only when a pass runs with the full-refresh bit 0x4 set.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the root's view tree into a 16-slot array, which is then handed to the
     * private constructor.
     */
    public ShareTargetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 of the array is the ConstraintLayout root, slots 1–10 are the image views, and slots
     * 11–15 are the FrameLayouts listed in sViewsWithIds.
     */
    private ShareTargetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local observable slots and matches the two cases in
        // onFieldChange: slot 0 is the shareEvent LiveData, slot 1 the view model.
        super(bindingComponent, root, 2
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[11]
            );
        // Each tag is cleared once its view is in its slot, because mapBindings needed the tag
        // only to find the view.
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.shareTarget.setTag(null);
        // Ties this binding to the root view so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback8 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 8);
        mCallback6 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 6);
        mCallback4 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 2);
        mCallback10 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 10);
        mCallback9 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 9);
        mCallback7 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 5);
        mCallback3 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.dorvinia.app.singplaybox.generated.callback.OnClickListener(this, 1);
        // Must come after the listeners exist. The mDirtyFlags initializer of all ones is replaced
        // here by 0x4, so the first pass attaches all ten listeners and reads whatever view model
        // is set by then.
        invalidateAll();
    }

    /**
     * Replaces all dirty bits with 0x4. Because 0x4 lies inside the 0x7 mask, the next pass
     * recomputes every selection, and it also reattaches the click listeners, which only bit 0x4
     * does.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a change being recorded and
     * executeBindings clearing the bits.
     */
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
     * Only variable id 2 is accepted and routed to setViewModel. Any other id returns false and
     * changes nothing, so a caller can tell whether this layout uses that variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.main.ShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new view model in local slot 1 so its change notices reach onFieldChange,
     * stores it, sets bit 0x2, notifies property 2 and schedules a rebind. Null is allowed: the
     * next pass then reads no LiveData and shows every target unselected with default drawables.
     */
    @Override
    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.main.ShareViewModel ViewModel) {
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Dispatches on the slot the observable was registered in: slot 0 comes from
     * updateLiveDataRegistration in executeBindings, slot 1 from setViewModel. Returning true asks
     * for a rebind, and unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelShareEvent((androidx.lifecycle.LiveData<com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns>) object, fieldId);
            case 1 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.main.ShareViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelShareEvent(androidx.lifecycle.LiveData<com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns> ViewModelShareEvent, int fieldId) {
        // Only fieldId 0 counts as a change of the LiveData and sets bit 0x1. Any other fieldId is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.main.ShareViewModel ViewModel, int fieldId) {
        // Only fieldId 0, a change of the view model as a whole, sets bit 0x2. A notice for any
        // other property id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags under the lock. Changes reported while this pass runs then set
     * fresh bits and lead to another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mViewModel once into a local so the whole pass works on one instance even if
        // setViewModel runs meanwhile.
        com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
        boolean viewModelShareEventIsMore = false;
        boolean viewModelShareEventIsFacebook = false;
        boolean viewModelShareEventIsInstagram = false;
        boolean viewModelShareEventIsTiktok = false;
        com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns viewModelShareEventGetValue = null;
        androidx.lifecycle.LiveData<com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns> viewModelShareEvent = null;
        boolean viewModelShareEventIsYoutube = false;
        android.graphics.drawable.Drawable viewModelShareEventIsInstagramMboundView2AndroidDrawableDrawableMboundView2ContextIcScYoutubeFocusMboundView2ContextIcScYoutube = null;
        android.graphics.drawable.Drawable viewModelShareEventIsInstagramMboundView2AndroidDrawableDrawableMboundView2ContextIcScYoutubeFocusMboundView2ContextIcScYoutubeViewModelShareEventIsInstagramMboundView3AndroidDrawableDrawableMboundView3ContextImgBgInstaMboundView3ContextBtnInstaBackground = null;

        // Any of bits 0x1, 0x2 or 0x4 means the shareEvent value may have changed, so all five
        // selection flags and both drawables are recomputed together.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.shareEvent
                    viewModelShareEvent = viewModel.getShareEvent();
                }
                // Re-registers slot 0 on every pass, so the observer follows whatever LiveData the
                // current view model returns. With a null view model, null is registered and slot
                // 0 then observes nothing.
                updateLiveDataRegistration(0, viewModelShareEvent);


                // getValue is null while the LiveData holds no value. The identity comparisons
                // below then all give false, which is the same as no target chosen.
                if (viewModelShareEvent != null) {
                    // read viewModel.shareEvent.getValue()
                    viewModelShareEventGetValue = viewModelShareEvent.getValue();
                }


                // read viewModel.shareEvent.getValue() == com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.MORE
                viewModelShareEventIsMore = (viewModelShareEventGetValue) == (com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.MORE);
                // read viewModel.shareEvent.getValue() == com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.FACEBOOK
                viewModelShareEventIsFacebook = (viewModelShareEventGetValue) == (com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.FACEBOOK);
                // read viewModel.shareEvent.getValue() == com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.TIKTOK
                viewModelShareEventIsTiktok = (viewModelShareEventGetValue) == (com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.TIKTOK);
                // read viewModel.shareEvent.getValue() == com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.YOUTUBE
                viewModelShareEventIsYoutube = (viewModelShareEventGetValue) == (com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.YOUTUBE);
                // read viewModel.shareEvent.getValue() == com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.INSTAGRAM
                viewModelShareEventIsInstagram = (viewModelShareEventGetValue) == (com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.INSTAGRAM);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelShareEventIsMore) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelShareEventIsTiktok) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelShareEventIsYoutube) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelShareEventIsInstagram) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x2000L;
                }
            }


                // read androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView2.getContext(), viewModelShareEventIsYoutube
                viewModelShareEventIsInstagramMboundView2AndroidDrawableDrawableMboundView2ContextIcScYoutubeFocusMboundView2ContextIcScYoutube = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView2.getContext(), viewModelShareEventIsYoutube ? R.drawable.ic_sns_youtube_focus : R.drawable.ic_sns_youtube);
                 // read androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView3.getContext(), viewModelShareEventIsInstagram
                viewModelShareEventIsInstagramMboundView2AndroidDrawableDrawableMboundView2ContextIcScYoutubeFocusMboundView2ContextIcScYoutubeViewModelShareEventIsInstagramMboundView3AndroidDrawableDrawableMboundView3ContextImgBgInstaMboundView3ContextBtnInstaBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView3.getContext(), viewModelShareEventIsInstagram ? R.drawable.img_bg_insta : R.drawable.btn_insta_background);
        }
        // Listeners are set only on a full refresh, such as the first pass after construction or
        // after invalidateAll. A view model change alone leaves them in place, which works because
        // each listener reads mViewModel only at click time.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView10.setOnClickListener(mCallback10);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback6);
            this.mboundView7.setOnClickListener(mCallback7);
            this.mboundView8.setOnClickListener(mCallback8);
            this.mboundView9.setOnClickListener(mCallback9);
        }
        // Views 1, 3, 5, 7 and 9 take the selected state for YOUTUBE, INSTAGRAM, FACEBOOK, TIKTOK
        // and MORE. Views 2 and 3 swap drawables. Example: with INSTAGRAM, view 3 is selected and
        // shows img_bg_insta, view 1 is unselected and view 2 shows ic_sns_youtube.
        if ((dirtyFlags & 0x7L) != 0) {

            this.mboundView1.setSelected(viewModelShareEventIsYoutube);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, viewModelShareEventIsInstagramMboundView2AndroidDrawableDrawableMboundView2ContextIcScYoutubeFocusMboundView2ContextIcScYoutube);
            this.mboundView3.setSelected(viewModelShareEventIsInstagram);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView3, viewModelShareEventIsInstagramMboundView2AndroidDrawableDrawableMboundView2ContextIcScYoutubeFocusMboundView2ContextIcScYoutubeViewModelShareEventIsInstagramMboundView3AndroidDrawableDrawableMboundView3ContextImgBgInstaMboundView3ContextBtnInstaBackground);
            this.mboundView5.setSelected(viewModelShareEventIsFacebook);
            this.mboundView7.setSelected(viewModelShareEventIsTiktok);
            this.mboundView9.setSelected(viewModelShareEventIsMore);
        }
    }
    /**
     * Called by each listener with the id it was built with. Each case copies mViewModel to a
     * local and calls shareTargetSns only when that local is non-null, so a tap before
     * setViewModel or after a null is set does nothing. An id outside 1–10 matches no case.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
        // YOUTUBE pair, views 1 and 2. When shareEvent holds YOUTUBE, view 1 shows as selected and
        // view 2 switches to ic_sns_youtube_focus.
        case 1:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.YOUTUBE);
            }
            break;
        }
        case 2:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.YOUTUBE);
            }
            break;
        }
        // INSTAGRAM pair, views 3 and 4. When shareEvent holds INSTAGRAM, view 3 shows as selected
        // and switches to img_bg_insta.
        case 3:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.INSTAGRAM);
            }
            break;
        }
        case 4:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.INSTAGRAM);
            }
            break;
        }
        // FACEBOOK pair, views 5 and 6. Only view 5 reflects the FACEBOOK selection in
        // executeBindings.
        case 5:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.FACEBOOK);
            }
            break;
        }
        case 6:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.FACEBOOK);
            }
            break;
        }
        // TIKTOK pair, views 7 and 8. View 7 shows as selected when shareEvent holds TIKTOK.
        case 7:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.TIKTOK);
            }
            break;
        }
        case 8:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.TIKTOK);
            }
            break;
        }
        // MORE pair, views 9 and 10. View 9 shows as selected when shareEvent holds MORE.
        case 9:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.MORE);
            }
            break;
        }
        case 10:
        {

            com.dorvinia.app.singplaybox.ui.main.ShareViewModel viewModel = mViewModel;
            // viewModel != null

            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) == (null);
            if (!viewModelJavaLangObjectNull) {



                viewModel.shareTargetSns(com.dorvinia.app.singplaybox.ui.main.ShareViewModel.TargetSns.MORE);
            }
            break;
        }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
