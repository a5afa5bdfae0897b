/*
 * Wires the video gallery fragment layout to its views. The constructor maps the inflated tree
 * into a slot array, passes each slot to the superclass fields, and adopts the included gallery
 * content layout as a child binding. A single long of dirty bits tracks pending work, and
 * invalidateAll, the two change handlers and executeBindings read and write it under the instance
 * lock. Invalidating, querying pending state, setting the lifecycle owner and executing bindings
 * all cascade to contentLayout, so the child never needs separate handling by callers.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvinia.app.singplaybox.R;

public class FragmentVideoGalleryBindingImpl extends FragmentVideoGalleryBinding {

    /**
     * Describes the one include: the root in slot 0 holds a child tagged content_gallery, which is
     * bound with R.layout.content_gallery into slot 1.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized 12 to match the slot count passed to mapBindings, so valid indices are 0 to 11.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"content_gallery"},
            new int[] {1},
            new int[] {R.layout.content_gallery});
        // Maps each view id that code reaches to its slot; for example btnSelectMedia lands in
        // slot 9, which the private constructor casts to the MaterialButton argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.video_gallery_list_frame, 2);
        sViewsWithIds.put(R.id.btn_video_gallery_name, 3);
        sViewsWithIds.put(R.id.video_gallery_extend, 4);
        sViewsWithIds.put(R.id.video_gallery_preview_guideline, 5);
        sViewsWithIds.put(R.id.videoPreview, 6);
        sViewsWithIds.put(R.id.select_video_frame, 7);
        sViewsWithIds.put(R.id.regionSelectVideoMedia, 8);
        sViewsWithIds.put(R.id.btnSelectMedia, 9);
        sViewsWithIds.put(R.id.video_gallery_disable_frame, 10);
        sViewsWithIds.put(R.id.video_gallery_list_recycle_view, 11);
    }

    public FragmentVideoGalleryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the 12-entry array, and chaining through
        // this constructor lets that array exist before super runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentVideoGalleryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, matching the two observed fields in onFieldChange (0 for
        // contentLayout, 1 for viewModel); the casts follow the superclass parameter order, not
        // slot order.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (android.widget.Button) bindings[3]
            , (com.dorvinia.app.singplaybox.databinding.ContentGalleryBinding) bindings[1]
            , (android.view.View) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.view.View) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (com.dorvinia.app.singplaybox.ui.common.VideoPlayView) bindings[6]
            );
        // Registers the included binding as a child of this one, so its changes and rebinds are
        // driven through this parent.
        setContainedBinding(contentLayout);
        // Clears the tag that mapping relied on before setRootTag records this binding on the root
        // view.
        this.videoGalleryLayout.setTag(null);
        setRootTag(root);
        // Schedules the first rebind so executeBindings runs at least once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 2 (0x4); the bits for contentLayout and viewModel stay clear until
                // their change handlers set them.
                mDirtyFlags = 0x4L;
        }
        // A full invalidate also resets the included layout's own dirty state, not only this
        // binding's.
        contentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, so callers only need to ask the
        // parent.
        if (contentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted and routed to setViewModel; any other id leaves state
        // untouched and returns false.
        if (2 == variableId) {
            setViewModel((com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only; no dirty bit is set and no rebind is requested here.
     */
    public void setViewModel(@Nullable com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId selects which observed field fired; any value other than 0 or 1 returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeContentLayout((com.dorvinia.app.singplaybox.databinding.ContentGalleryBinding) object, fieldId);
            case 1 :
                return onChangeViewModel((com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0 (0x1) and reports the change as handled; every other field id
     * returns false with no state change.
     */
    private boolean onChangeContentLayout(com.dorvinia.app.singplaybox.databinding.ContentGalleryBinding ContentLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onChangeContentLayout, but fieldId 0 sets bit 1 (0x2) instead.
     */
    private boolean onChangeViewModel(com.dorvinia.app.singplaybox.ui.gallery.VideoGalleryFragmentViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarding keeps the included binding observing the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        contentLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Every bit is dropped at once, including a set viewModel bit, before the child is
            // flushed.
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings now, inside this pass, rather than leaving them for a
        // separate one.
        executeBindingsOn(contentLayout);
    }
    /**
     * Starts with every bit set, so pending work is reported even before the constructor's
     * invalidateAll narrows the value to 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentLayout
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
