package com.dorvinia.app.singplaybox.generated.callback;

/**
 * Click listener that the data-binding layouts attach to views with an onClick expression. It
 * forwards each click to the binding, tagged with the source id of the expression, so one binding
 * can tell its clickable views apart.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId , callbackArg_0);
    }
    /**
     * Implemented by the binding; sourceId is the id given to this listener's constructor.
     */
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
