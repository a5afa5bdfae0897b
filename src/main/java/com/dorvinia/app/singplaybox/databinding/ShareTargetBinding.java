/*
 * Holds typed references to the share_target layout's views and its ShareViewModel variable, and
 * offers the static entry points that create a binding for that layout. The inflate and bind
 * variants without a component pass DataBindingUtil's default component to the variants that take
 * one. Those inflate R.layout.share_target through inflateInternal, or bind an existing view and
 * cast the result. A concrete subclass must supply setViewModel and pass the views and its
 * observable slot count through the protected constructor.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.R;
import com.dorvinia.app.singplaybox.ui.main.ShareViewModel;

public abstract class ShareTargetBinding extends ViewDataBinding {

    @Bindable
    protected ShareViewModel mViewModel;

    public final FrameLayout facebook;
    public final FrameLayout instagram;
    public final FrameLayout more;
    public final ConstraintLayout shareTarget;
    public final FrameLayout tiktok;
    public final FrameLayout youtube;

    /**
     * _localFieldCount is the number of observable slots the subclass registers. Each view
     * argument is stored once and never reassigned.
     */
    protected ShareTargetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout facebook, FrameLayout instagram, FrameLayout more,
            ConstraintLayout shareTarget, FrameLayout tiktok, FrameLayout youtube) {
        super(_bindingComponent, _root, _localFieldCount);
        this.facebook = facebook;
        this.instagram = instagram;
        this.more = more;
        this.shareTarget = shareTarget;
        this.tiktok = tiktok;
        this.youtube = youtube;
    }
    public abstract void setViewModel(@Nullable ShareViewModel viewModel);

    @Nullable
    public ShareViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ShareTargetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ShareTargetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout into root when attachToRoot is true, and otherwise only uses root
        // for layout parameters.
        return ViewDataBinding.<ShareTargetBinding>inflateInternal(inflater, R.layout.share_target, root, attachToRoot, component);
    }
    @NonNull
    public static ShareTargetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ShareTargetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the returned root view
        // itself.
        return ViewDataBinding.<ShareTargetBinding>inflateInternal(inflater, R.layout.share_target, null, false, component);
    }
    @NonNull
    public static ShareTargetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ShareTargetBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated share_target layout, since the binding is
        // looked up for that layout id and then cast to this type.
        return (ShareTargetBinding)bind(component, view, R.layout.share_target);
    }

}
