/*
 * Gives typed access to the fifteen views of the fragment_lyrics layout and holds a bindable
 * LyricsFragmentViewModel, with setViewModel left to the subclass. The views include three line
 * TextViews (previous, current, next) inside a LinearLayout, and a TextView inside a ScrollView,
 * alongside buttons, layout containers and a plain View. The static inflate and bind overloads
 * pass R.layout.fragment_lyrics to ViewDataBinding. Those without a component use
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that accept one.
 */
package com.dorvinia.app.singplaybox.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dorvinia.app.singplaybox.ui.main.LyricsFragmentViewModel;

public abstract class FragmentLyricsBinding extends ViewDataBinding {

    /**
     * The component, root and local field count go to ViewDataBinding, and each located view is
     * stored in its final field.
     */
    protected FragmentLyricsBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnEditLyrics, android.widget.Button btnEditLyrics2, androidx.constraintlayout.widget.ConstraintLayout btnLeftLayout, androidx.constraintlayout.widget.ConstraintLayout btnRightLayout, android.widget.ImageButton btnShowLyrics, android.widget.ImageView imgArrow, android.widget.TextView lyricCurrent, android.view.View lyricDimFrame, android.widget.TextView lyricNext, android.widget.TextView lyricPrevious, androidx.constraintlayout.widget.ConstraintLayout lyricsFrame, androidx.constraintlayout.widget.ConstraintLayout lyricsMainFrame, android.widget.ScrollView plainLyricsFrame, android.widget.LinearLayout syncedLyricsFrame, android.widget.TextView txtPlainLyrics) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnEditLyrics = btnEditLyrics;
        this.btnEditLyrics2 = btnEditLyrics2;
        this.btnLeftLayout = btnLeftLayout;
        this.btnRightLayout = btnRightLayout;
        this.btnShowLyrics = btnShowLyrics;
        this.imgArrow = imgArrow;
        this.lyricCurrent = lyricCurrent;
        this.lyricDimFrame = lyricDimFrame;
        this.lyricNext = lyricNext;
        this.lyricPrevious = lyricPrevious;
        this.lyricsFrame = lyricsFrame;
        this.lyricsMainFrame = lyricsMainFrame;
        this.plainLyricsFrame = plainLyricsFrame;
        this.syncedLyricsFrame = syncedLyricsFrame;
        this.txtPlainLyrics = txtPlainLyrics;
    }

    /**
     * Null until the subclass setter assigns it. getViewModel returns it as is.
     */
    @Bindable
    protected LyricsFragmentViewModel mViewModel;

    /**
     * All view fields are final and assigned once in the constructor, so they refer to the same
     * views for as long as the binding exists.
     */
    @NonNull
    public final android.widget.Button btnEditLyrics;

    @NonNull
    public final android.widget.Button btnEditLyrics2;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout btnLeftLayout;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout btnRightLayout;

    @NonNull
    public final android.widget.ImageButton btnShowLyrics;

    @NonNull
    public final android.widget.ImageView imgArrow;

    @NonNull
    public final android.widget.TextView lyricCurrent;

    /**
     * Typed only as View, so callers get the base View API without a cast.
     */
    @NonNull
    public final android.view.View lyricDimFrame;

    @NonNull
    public final android.widget.TextView lyricNext;

    @NonNull
    public final android.widget.TextView lyricPrevious;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout lyricsFrame;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout lyricsMainFrame;

    /**
     * plainLyricsFrame is a ScrollView, and txtPlainLyrics is the TextView field declared right
     * after it.
     */
    @NonNull
    public final android.widget.ScrollView plainLyricsFrame;

    @NonNull
    public final android.widget.LinearLayout syncedLyricsFrame;

    @NonNull
    public final android.widget.TextView txtPlainLyrics;

    /**
     * The subclass decides how the model is stored and whether its changes trigger a rebind.
     */
    public abstract void setViewModel(@Nullable LyricsFragmentViewModel viewModel);

    /**
     * Returns the last model passed to setViewModel, or null.
     */
    @Nullable
    public LyricsFragmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only provides
     * layout parameters.
     */
    @NonNull
    public static FragmentLyricsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container.
     */
    @NonNull
    public static FragmentLyricsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Always uses a null parent and does not attach the inflated view.
     */
    @NonNull
    @Deprecated
    public static FragmentLyricsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (FragmentLyricsBinding)ViewDataBinding.inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_lyrics, null, false, component);
    }

    /**
     * Every inflate overload ends here, and inflateInternal's result is cast to this type.
     */
    @NonNull
    @Deprecated
    public static FragmentLyricsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (FragmentLyricsBinding)ViewDataBinding.inflateInternal(inflater, com.dorvinia.app.singplaybox.R.layout.fragment_lyrics, root, attachToRoot, component);
    }

    /**
     * The view must be the root of an already inflated fragment_lyrics layout.
     */
    @NonNull
    public static FragmentLyricsBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an existing view tree with the given component rather than inflating a new one.
     */
    @NonNull
    @Deprecated
    public static FragmentLyricsBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (FragmentLyricsBinding)bind(component, view, com.dorvinia.app.singplaybox.R.layout.fragment_lyrics);
    }
}
