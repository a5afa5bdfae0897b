// Stand-in for Firebase Performance's URL connection wrapper (com.google.firebase.perf.network), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.perf.network;

/** Request timings are not recorded here: the connection is returned as it was given. */
public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
