// Stand-in for Firebase's FirebaseApp (com.google.firebase), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase;

import android.content.Context;

/**
 * The app's Firebase handle: it holds the application context the other Firebase stand-ins read
 * their resources and preferences through.
 */
public class FirebaseApp {
    private static FirebaseApp sDefault;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    /** Made once per application; a later call for the same application returns the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sDefault == null || sDefault.mContext != appContext) {
            sDefault = new FirebaseApp(appContext);
        }
        return sDefault;
    }

    /** Throws until initializeApp has been called in this process. */
    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
