// Stand-in for Firebase Installations (com.google.firebase.installations), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.installations;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * The id of this installation of the app: made on the device the first time it is asked for and
 * kept in the app's preferences, so it stays the same until the app's data is cleared.
 */
public class FirebaseInstallations {
    private static final String PREFS = "firebase_installations_stand_in";
    private static final String KEY_ID = "id";
    private static FirebaseInstallations sInstance;

    private FirebaseInstallations() {
    }

    public static synchronized FirebaseInstallations getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstallations();
        }
        return sInstance;
    }

    /** Fails when FirebaseApp has not been initialized. */
    public Task<String> getId() {
        try {
            SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, 0);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).apply();
            }
            return Tasks.forResult(id);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }
}
