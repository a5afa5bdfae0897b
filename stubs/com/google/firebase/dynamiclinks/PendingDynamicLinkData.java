// Stand-in for Firebase Dynamic Links' link data (com.google.firebase.dynamiclinks), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

/** A link received by the app. The links given here carry no minimum version and no extensions. */
public class PendingDynamicLinkData {
    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }

    public int getMinimumAppVersion() {
        return 0;
    }

    public Bundle getExtensions() {
        return new Bundle();
    }
}
